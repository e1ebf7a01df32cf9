/*
 * Robolectric tests of the world parts that the launched app draws. Each test runs with the app
 * started on a fresh Phone, so Gdx points at the host's no-op renderer and its frame clock. Most
 * checks render a part once through drawn() and compare the image file names it draws. Other
 * checks cover texture disposal, the part timer and clamps, flower persistence through
 * preferences, weather decay and age-based growth.
 */
package dk.lanlato.kotoring.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import dk.lanlato.kotoring.KotoriCore;
import dk.lanlato.kotoring.KotoriLiveWallpaper;
import dk.lanlato.kotoring.Phone;
import dk.lanlato.kotoring.StatusMusic;

/** The world that the running app draws, and the rules of its parts. */
@RunWith(RobolectricTestRunner.class)
public class WorldPartsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone();

	@Before
	public void open() {
		// Statics from earlier runs are cleared first, so launch() starts Kotori as on a new
		// install.
		phone.reset();
		phone.launch();
	}

	@After
	public void close() {
		phone.close();
		// The disco test sets this static flag, so it is cleared here to keep it from leaking into
		// later tests.
		StatusMusic.musicPlaying = false;
	}

	/** The image files that a part draws in one frame. */
	private static List<String> drawn(WorldPart part) {
		final List<String> files = new ArrayList<String>();
		// Only Batch is implemented, and every call other than getColor and draw returns null.
		final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[] {Batch.class},
				(proxy, method, args) -> {
					// Returns a fresh copy, so a part that changes the colour it gets back can't
					// alter the shared Color.WHITE constant.
					if (method.getName().equals("getColor")) return new Color(Color.WHITE);
					if (method.getName().equals("draw")) {
						final Object image = args[0];
						// Every draw overload takes a TextureRegion or a Texture as its first
						// argument.
						final Texture texture = image instanceof TextureRegion ? ((TextureRegion) image).getTexture() : (Texture) image;
						// Only the file's name is recorded, not its path, e.g. "sun.png". A
						// texture built in memory is recorded as "pixmap".
						files.add(texture.getTextureData() instanceof FileTextureData
								? ((FileTextureData) texture.getTextureData()).getFileHandle().name() : "pixmap");
					}
					return null;
				});
		part.render(batch);
		return files;
	}

	@Test
	public void everyFrameDrawsTheWholeWorld() throws Exception {
		// The private list is read from the listener that launch() handed to the host, which is
		// also Gdx.app.
		final Field field = KotoriLiveWallpaper.class.getDeclaredField("parts");
		field.setAccessible(true);
		final List<String> files = new ArrayList<String>();
		for (Object part : (List<?>) field.get(Gdx.app.getApplicationListener())) {
			files.addAll(drawn((WorldPart) part));
		}
		// Either sky image passes. On failure, the message lists every file that was drawn.
		assertTrue(files.toString(), files.contains("sun.png") || files.contains("stars.png"));
		assertTrue(files.contains("land_2.png"));
		assertTrue(files.contains("hill.png"));
		assertTrue(files.contains("big_tree_1.png"));
		assertTrue(files.contains("flowerspinner_2.png"));
		assertTrue(files.contains("shadow.png"));
	}

	@Test
	public void aBalloonLeavesTheBatchColourAsItWas() {
		// A real SpriteBatch works here because Gdx.gl is the host's renderer, which draws
		// nothing.
		final SpriteBatch batch = new SpriteBatch();
		batch.begin();
		new Balloon().render(batch);
		batch.end();
		assertEquals(Color.WHITE, batch.getColor());
		batch.dispose();
	}

	@Test
	public void partsFreeTheirTexturesWhenDisposed() throws Exception {
		// Creating and then disposing these parts must bring the count of managed textures back to
		// where it was.
		final int textures = Texture.getNumManagedTextures();
		new Kotori().dispose();
		new Tumbleweeds().dispose();
		assertEquals(textures, Texture.getNumManagedTextures());

		final Field phase = MoonPhase.class.getDeclaredField("texRegMoonPhase");
		phase.setAccessible(true);
		final MoonPhase moon = new MoonPhase();
		final Texture first = ((TextureRegion) phase.get(moon)).getTexture();
		// restore replaces the moon's texture. A disposed libGDX texture has its GL handle set to
		// 0, so this shows the old texture was freed.
		moon.restore(context);
		assertEquals(0, first.getTextureObjectHandle());
		moon.dispose();
		assertEquals(0, ((TextureRegion) phase.get(moon)).getTexture().getTextureObjectHandle());
	}

	@Test
	public void theWorldPartTimerRearmsAndTheClampsHold() {
		final WorldPartImpl part = new WorldPartImpl();
		// The first check fires at once. The repeat fails because under a second has passed.
		assertTrue(part.onSecondsElapsed(1));
		assertFalse(part.onSecondsElapsed(1));
		// Each pass idles the looper about one host frame and adds that frame's delta time, so the
		// loop ends after roughly one second of frames.
		for (float elapsed = 0; elapsed < 1; elapsed += Gdx.graphics.getDeltaTime()) {
			phone.frames(33);
			part.render(null);
		}
		assertTrue(part.onSecondsElapsed(1));
		// 1.5 minus 2 is -0.5, which the result holds at the floor of 0. The next line stays
		// inside it: 1.5 minus 1 is 0.5. For increment, 4 plus 2 is 6, capped at 5.
		assertEquals(0, part.decrement(1.5f, 2f, 0), 0);
		assertEquals(0.5f, part.decrement(1.5f, 1f, 0f), 0);
		assertEquals(5, part.increment(4f, 2f, 5f), 0);
	}

	@Test
	public void flowersGrowToTheLimitAndAreKept() {
		// The setting is stored as a string, as a preference screen saves it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_maxFlowers", "5").commit();
		final Vegetation vegetation = new Vegetation();
		vegetation.restore(context);
		// One frame is drawn before counting, so the size checked comes from the second frame.
		drawn(vegetation);
		assertEquals(5, drawn(vegetation).size());
		vegetation.save(context);

		// A new Vegetation restored from the saved preferences must draw the same five flowers.
		final Vegetation restored = new Vegetation();
		restored.restore(context);
		assertEquals(5, drawn(restored).size());
	}

	@Test
	public void weatherEventsEndOverTimeAway() {
		final Weather weather = new Weather();
		weather.rainTickets = 300;
		weather.lightningTickets = 300;
		weather.rainbow = true;
		// 300 tickets minus 100 leaves 200. The next diff of 250 would go below zero, so both
		// kinds of tickets stop at 0 (rain: 200−250, lightning: 200−250), and the rainbow ends.
		weather.diff(100);
		assertEquals(200, weather.rainTickets, 0);
		assertTrue(weather.rainbow);
		weather.diff(250);
		assertEquals(0, weather.rainTickets, 0);
		assertEquals(0, weather.lightningTickets, 0);
		assertFalse(weather.rainbow);
	}

	@Test
	public void theHouseAndTheTreeGrowWithAge() {
		final House house = new House();
		final TreeAndHills tree = new TreeAndHills();
		// The three arrays are parallel. Entry i gives the age in days and the images expected at
		// that age.
		final int[] days = {1, 3, 5, 8, 12, 13};
		final String[] houses = {"[]", "[house_0_1.png]", "[house_1.png]", "[house_1.png, house_chimney.png]",
				"[house_3.png]", "[house_3.png, house_chimney.png]"};
		final String[] trees = {"big_tree_1.png", "big_tree_1.png", "big_tree_2.png", "big_tree_3.png", "big_tree_3.png", "big_tree_4.png"};
		for (int i = 0; i < days.length; i++) {
			KotoriCore.instance().resetGaikoku(context);
			// Day 1 adds nothing. Day 13 adds 12 × 86400 = 1,036,800 seconds.
			KotoriCore.instance().increment((days[i] - 1) * 86400);
			house.restore(context);
			tree.restore(context);
			// Comparing with toString checks both the order of the images and how many there are.
			// On day 1 the house draws nothing.
			assertEquals(houses[i], drawn(house).toString());
			assertTrue(drawn(tree).contains(trees[i]));
		}
	}

	@Test
	public void theDiscoDrawsNotesOnlyWhileMusicPlays() {
		final Disco disco = new Disco();
		assertFalse(drawn(disco).contains("notes_1.png"));
		StatusMusic.musicPlaying = true;
		assertTrue(drawn(disco).contains("notes_1.png"));
	}
}
