package com.renvovik.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.evronia.ui.DialogLogin;
import com.evronia.ui.DialogResponse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the test run: starts the web-service stand-in and the
 * app's start screen under Robolectric, points the URL setting at the stand-in through the
 * settings dialog, and writes what the screen shows to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends LabTestCase {

	@Test
	public void start() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.btn_settings));
		((EditText) DialogLogin.dialog.findViewById(R.id.et_input_url)).setText(url());
		click(DialogLogin.dialog.findViewById(R.id.btn_submit));
		waitForDialog("You may now proceed to login");
		click(DialogResponse.dialog.findViewById(R.id.tv_submit));
		System.out.println("Web service stand-in on " + url() + ", saved as the app's URL setting");

		View screen = login.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen: " + file.getAbsolutePath());
	}
}
