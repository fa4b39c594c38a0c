package mivadex;

import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

/**
 * A clickable 50 by 50 rectangle that belongs to one fragment. Its group sets the "cluster<group>"
 * style class.
 */
class ClusterNode extends Pane {

    double x;
    double y;
    double width;
    double height;
    int fragment;
    int group;
    private Rectangle rectangle;

    ClusterNode(int fragment, int group) {
        this.fragment = fragment;
        this.group = group;
        // The rectangle starts at 50 by 50. x and y are still 0 here because no setter has run
        // yet; the setters below move and resize it.
        this.rectangle = new Rectangle(x, y, 50, 50);
        this.rectangle.getStyleClass().add("cluster" + group);
        // The click is consumed so that no handler further up the scene graph sees the same click.
        this.setOnMouseClicked((MouseEvent event) -> {
            System.out.println("fragment = " + fragment);
            event.consume();
        });
        this.getChildren().add(rectangle);
    }

    /**
     * The setters keep the stored fields and the rectangle's own geometry in step; width and
     * height also size the pane itself, as a layout pass that resizes it expects.
     */
    public void setX(double x) {
        this.x = x;
        rectangle.setX(x);
    }

    public void setY(double y) {
        this.y = y;
        rectangle.setY(y);
    }

    public void setWidth(double width) {
        super.setWidth(width);
        this.width = width;
        rectangle.setWidth(width);

    }

    public void setHeight(double height) {
        super.setHeight(height);
        this.height = height;
        rectangle.setHeight(height);
    }

    @Override
    public String toString() {
        return "ClusterNode{" +
                "fragment=" + fragment +
                ", group=" + group +
                ", rectangle=" + rectangle +
                '}';
    }
}
