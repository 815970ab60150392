/*
 * A manual run rather than a check: it starts the activity and the wallpaper engine as the system
 * would, giving the engine its create and then visible calls. It then renders one frame of each
 * into a PNG and prints both countdown strings. It asserts nothing, so it passes whenever nothing
 * throws.
 */
package ro.talvonor.newyearcountdown;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric (see README): the countdown screen and the live wallpaper each
 * draw one frame into target/, and their countdown text is printed. Robolectric's surfaces give
 * no canvas, so the frames are drawn through drawCount on a bitmap's canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws IOException {
		// Left running: pausing or stopping NewYearWallpapeApp calls System.exit.
		NewYearWallpapeApp app = Robolectric.buildActivity(NewYearWallpapeApp.class).setup().get();
		YearLive.RenderEngine engine = (YearLive.RenderEngine) Robolectric.setupService(YearLive.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);

		// A 480x800 bitmap stands in for a phone-sized screen.
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		app.drawCount(new Canvas(screen));
		// FileOutputStream does not create directories, so target/ must already exist.
		save(screen, "target/NewYearWallpapeApp.png");
		System.out.println("NewYearWallpapeApp: " + app.calculeazaTimp());

		Bitmap wallpaper = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.drawCount(new Canvas(wallpaper));
		save(wallpaper, "target/YearLive.png");
		System.out.println("YearLive: " + engine.calculeazaTimp());
	}

	private static void save(Bitmap frame, String file) throws IOException {
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
