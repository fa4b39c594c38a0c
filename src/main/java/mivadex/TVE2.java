/*
 * Launches the JavaFX application that loads the main FXML window with its stylesheets and keeps
 * its controller so the sample list can be saved on exit. A static block runs once when the class
 * loads, before main, and works out the runtime directory and attaches a file handler to the
 * shared logger.
 */
package mivadex;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/*******
 * 
 * MAIN CLASS TO LAUNCH TVE2.
 * 
 * 
 *
 *******/
public class TVE2 extends Application {

	private static final Logger LOGGER = Logger.getLogger(TVE2.class.getName());
	private TVE2Controller controller;
	private static String runtimePath = "";
	public static void main(String[] args) {

		launch(args);
	}

	// set up runtime environment + logger
	static {

		try {
			String path = new File(".").getCanonicalPath();
			// Removes that bundle path segment, so when started from inside it the log file and
			// runtime path point to the directory that holds it.
			runtimePath = path.replace("TVE.app/Contents/Java", "");

			// Appends to a single log file capped near 14,000,000 bytes. The level is WARNING, so
			// the INFO records here, and those from classes that share this logger name, are
			// dropped.
			FileHandler handler = new FileHandler(runtimePath + "/TVE2.log", 14000000, 1, true);
			handler.setFormatter(new SimpleFormatter());
			LOGGER.addHandler(handler);
			LOGGER.setLevel(Level.WARNING);
			LOGGER.log(Level.INFO, "*********************************************************** ");
			LOGGER.log(Level.INFO, "Runtime path = " + runtimePath);
		} catch (IOException ex) {
			System.out.println("Failed to initiate log: " + ex);
		}

	}

	/**
	 * The controller is stored so stop() can reach it when the application exits.
	 */
	@Override

	public void start(Stage primaryStage) throws Exception {

		FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/main.fxml"));

		Parent root = loader.load();
		controller = loader.getController();
		primaryStage.setTitle("Text Variation Explorer");
		Scene scene = new Scene(root);
		root.getStylesheets().add(getClass().getResource("/image/TVE.css").toString());
		primaryStage.setScene(scene);
		scene.getStylesheets().add("/css/AreaChart.css");
		root.requestLayout();
		primaryStage.show();


	}

	public void stop() {
		// save sample list here:
		controller.saveSampleList();
	}

	static String getRuntimePath() {
		return runtimePath;
	}

}
