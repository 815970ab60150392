/*
 * Robolectric tests of the live wallpaper engine. Its frame must match the activity's frame pixel
 * for pixel, and its redraw must be queued each second only while it is visible and its surface
 * exists. engine() makes the create call the system makes before using an engine.
 */
package ro.talvonor.newyearcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YearLiveTest {

	private static YearLive.RenderEngine engine() {
		YearLive.RenderEngine engine = (YearLive.RenderEngine) Robolectric.setupService(YearLive.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	@Test
	public void engineDrawsTheSameFrameAsTheCountdownScreen() {
		Bitmap wallpaper = Bitmap.createBitmap(480, 1000, Bitmap.Config.ARGB_8888);
		Bitmap screen = Bitmap.createBitmap(480, 1000, Bitmap.Config.ARGB_8888);
		// Both frames are drawn on 480x1000 bitmaps, the same size as in the activity's frame
		// test.
		engine().drawCount(new Canvas(wallpaper));
		NewYearWallpapeAppTest.launch().drawCount(new Canvas(screen));

		// sameAs compares size, configuration and every pixel.
		assertTrue(wallpaper.sameAs(screen));
	}

	@Test
	public void redrawIsQueuedEachSecondOnlyWhileVisible() {
		YearLive.RenderEngine engine = engine();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		engine.onVisibilityChanged(true);
		Duration queued = looper.getNextScheduledTaskTime();
		// Becoming visible queues the first redraw.
		assertNotEquals(Duration.ZERO, queued);
		looper.idleFor(Duration.ofSeconds(1));
		// Each run re-queues the next redraw exactly one second later.
		assertEquals(queued.plusSeconds(1), looper.getNextScheduledTaskTime());

		engine.onVisibilityChanged(false);
		// ZERO means nothing is queued, so hiding the wallpaper cancels the pending redraw.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// Destroying the surface also cancels the redraw, even though the last visibility call
		// said visible.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}
}
