/*
 * Robolectric tests of the countdown activity: its layout and two ad slots, the pixels of a drawn
 * frame, the per-second redraw loop, the hint shown on a tap, and the countdown text it shares
 * with the wallpaper engine. Native graphics mode gives real bitmaps and canvases, so drawn pixels
 * can be read back. YearLiveTest reuses launch and expectedCountdown.
 */
package ro.talvonor.newyearcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewYearWallpapeAppTest {

	/** What calculeazaTimp says by the same clock, while whole days are left. */
	static String expectedCountdown() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Month 0 is January, so this counts whole seconds from now to midnight on 1 January of
		// next year, local time.
		long seconds = (new GregorianCalendar(year + 1, 0, 1).getTimeInMillis() - System.currentTimeMillis()) / 1000;
		long nights = seconds / 86400;
		// Whole days are floored, and counts above 99 get one more: 150.5 days left gives "151
		// nights", and 40.5 days gives "40 nights".
		return (nights > 99 ? nights + 1 : nights) + " nights";
	}

	static NewYearWallpapeApp launch() {
		// Setup only: pausing this activity calls System.exit.
		return Robolectric.buildActivity(NewYearWallpapeApp.class).setup().get();
	}

	@Test
	public void launchShowsTheSurfaceBetweenTwoAdSlots() {
		NewYearWallpapeApp app = launch();

		assertSame(app.suprafata, app.findViewById(R.id.suprafata));
		assertTrue(((LinearLayout) app.findViewById(R.id.layout_ad_sus)).getChildAt(0) instanceof AdWhirlLayout);
		assertTrue(((LinearLayout) app.findViewById(R.id.layout_ad)).getChildAt(0) instanceof AdWhirlLayout);
	}

	@Test
	public void frameIsTheYearsBackgroundScaledAndCentredUnderTheCountdown() {
		NewYearWallpapeApp app = launch();
		Bitmap frame = Bitmap.createBitmap(480, 1000, Bitmap.Config.ARGB_8888);
		app.drawCount(new Canvas(frame));

		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Even years use w2011 and odd years use w2012; pixel (0,0) stands for the colour of the
		// whole image.
		int background = BitmapFactory.decodeResource(app.getResources(),
				year % 2 == 0 ? R.drawable.w2011 : R.drawable.w2012).getPixel(0, 0);
		// The 48x80 placeholder becomes 480x800, centred: black bands of 100 above and below.
		assertEquals(Color.BLACK, frame.getPixel(240, 99));
		// Rows 100 to 899 and the full width up to column 479 are covered by the scaled
		// background.
		assertEquals(background, frame.getPixel(240, 100));
		assertEquals(background, frame.getPixel(479, 899));
		assertEquals(Color.BLACK, frame.getPixel(240, 900));
		// Counts pixels of the countdown's colour in the upper-left region; more than 20 shows
		// that the text landed there without fixing its exact shape.
		int text = 0;
		for (int x = 0; x < 340; x++)
			for (int y = 90; y < 340; y++)
				if (frame.getPixel(x, y) == Color.rgb(253, 237, 145))
					text++;
		assertTrue("countdown text drawn on the arc", text > 20);
	}

	@Test
	public void frameWithoutCanvasIsSkippedAndTheNextIsQueuedASecondLater() {
		NewYearWallpapeApp app = launch();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Robolectric's surface gives no canvas, so the draw is skipped, yet a redraw is still
		// queued.
		assertEquals(null, app.suprafata.getHolder().lockCanvas());
		Duration queued = looper.getNextScheduledTaskTime();
		// A non-zero time means a task is pending on the main looper.
		assertNotEquals(Duration.ZERO, queued);

		looper.idleFor(Duration.ofSeconds(1));
		// After one second the next task is exactly one second later, so the loop re-queues itself
		// with a 1 s delay even when nothing was drawn.
		assertEquals(queued.plusSeconds(1), looper.getNextScheduledTaskTime());
	}

	@Test
	public void tapOnTheSurfaceTellsHowToPickTheLiveWallpaper() {
		NewYearWallpapeApp app = launch();
		app.suprafata.performClick();

		String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
		// The hint ends with the menu path and the app's own label.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Live wallpapers > " + label + "."));
	}

	@Test
	public void countdownTextSaysTheNightsLeftInBothClasses() {
		// The engine is never given onCreate or a surface; the countdown text does not need them.
		YearLive.RenderEngine engine = (YearLive.RenderEngine) Robolectric.setupService(YearLive.class).onCreateEngine();
		String expected = expectedCountdown();

		assertEquals(expected, launch().calculeazaTimp());
		assertEquals(expected, engine.calculeazaTimp());
	}
}
