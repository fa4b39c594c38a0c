package mivadex;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;

/** Test helper: runs code on the FX thread and loads the main window as TVE2.start does. */
final class Fx {

    /**
     * Platform.startup throws if the runtime is already running, so this flag, guarded by the
     * synchronized start, makes it run once.
     */
    private static boolean started;
    private static Map<String, Object> namespace;

    private Fx() {
    }

    static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            // Keeps the FX runtime alive between tests even when no window is showing.
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    static <T> T call(Callable<T> code) throws Exception {
        start();
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Throwable is caught so that failed assertions on the FX thread reach the test
                // through get.
                result.complete(code.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // Gives up with a TimeoutException after 30 seconds.
        return result.get(30, TimeUnit.SECONDS);
    }

    /** A fresh main window's controller, with a fresh function-word model. */
    static TVE2Controller loadMainWindow() throws Exception {
        // The static model is replaced before loading, so each window starts with fresh word
        // lists.
        TextFragment.wordSetModel = new WordSetModel();
        return call(() -> {
            FXMLLoader loader = new FXMLLoader(TVE2.class.getResource("/fxml/main.fxml"));
            // The root only gets a Scene; no stage is shown.
            new Scene(loader.load());
            namespace = loader.getNamespace();
            return loader.getController();
        });
    }

    /** The control with this fx:id in the window that was loaded last. */
    @SuppressWarnings("unchecked")
    static <T> T id(String fxId) {
        return (T) namespace.get(fxId);
    }

    /** Waits, checking on the FX thread, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition runs on the FX thread because it reads controls; it polls every 50 ms.
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }
}
