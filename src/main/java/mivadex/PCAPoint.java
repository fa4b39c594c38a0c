package mivadex;

/**
 * The first two principal components of one text fragment, with the cluster group of that
 * fragment.
 */
class PCAPoint {
    private final double x;
    private final double y;
    /**
     * fragment is the index of the fragment in its TextFragmentList, and group its cluster index,
     * counted from 0.
     */
    private final int fragment;
    private final int group;

    PCAPoint(double x, double y, int fragment, int group) {
        this.x = x;
        this.y = y;
        this.fragment = fragment;
        this.group = group;
    }

    double getX() {
        return x;
    }

    double getY() {
        return y;
    }

    int getFragment() {
        return fragment;
    }

    int getGroup() {
        return group;
    }
}
