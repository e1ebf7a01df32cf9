package dk.lanlato.kotoring.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import dk.lanlato.kotoring.KotoriLiveWallpaper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Tumbleweeds class spawns, moves and renders tumbleweeds rolling across the screen.
 */
public class Tumbleweeds extends WorldPartImpl {

	/** Minimum scale of the Tumbleweed. */
	private static final float TUMBLEWEED_MIN_SCALE = 0.8f;
	/** Maximum scale of the Tumbleweed. */
	private static final float TUMBLEWEED_MAX_SCALE = 1.5f;
	/** Minimum speed of the Tumbleweed. */
	private static final float TUMBLEWEED_SPEED_MIN = 35f;
	/** Maximum speed of the Tumbleweed. */
	private static final float TUMBLEWEED_SPEED_MAX = 70f;
	/** Minimum number of tumbleweeds to spawn at a time, also known as a batch. */
	private static final int TUMBLEWEED_NUMBER_MIN = 1;
	/** Maximum number of tumbleweeds to spawn at a time, also known as a batch. */
	private static final int TUMBLEWEED_NUMBER_MAX = 3;
	/** Minimum time until the next tumbleweed batch will be spawned. */
	private static float TUMBLEWEED_NEXT_MIN = 30f;
	/** Maximum time until the next tumbleweed batch will be spawned. */
	private static float TUMBLEWEED_NEXT_MAX = 300f;
	/** Maximum time until the next tumbleweed direction change can happen. */
	private static float TUMBLEWEED_DIRECTION_NEXT_MAX = 300f;
	/** Minimum time until the next tumbleweed direction change can happen. */
	private static float TUMBLEWEED_DIRECTION_NEXT_MIN = TUMBLEWEED_DIRECTION_NEXT_MAX;
	/** Time left before the direction of tumbleweed change can happen. */
	private float tumbleWeedDirectionNext = 0;
	/** If true, the tumbleweeds will move to the right, otherwise to the left. Can only change when time runs out. */
	private boolean tumbleWeedDirection = false;
	/** Time left until the next tumbleweed batch will spawn. */
	private float tumbleWeedNext = 0;
	/** The list of active tumbleweeds. */
	private List<Tumbleweed> tumbleweeds = new ArrayList<Tumbleweed>();
	/** Texture Region with the first texture of the tumbleweed. */
	private final TextureRegion texRegTumbleweed1 = new TextureRegion(new Texture("tumbleweed1.png"));
	/** Texture Region with the second texture of the tumbleweed. */
	private final TextureRegion texRegTumbleweed2 = new TextureRegion(new Texture("tumbleweed2.png"));

	public Tumbleweeds() {
		addDisposeable(texRegTumbleweed1.getTexture(), texRegTumbleweed2.getTexture());
	}
	
	/** Global/world time diff handling. Decrements timers for tumbleweeds. */
	@Override
	public void diff(long timeDiffInSeconds) {
		super.diff(timeDiffInSeconds);
		// The timer drops by the elapsed seconds with 0 as the floor passed in. calculate() spawns
		// only when the timer is exactly 0, so it must stop at 0 rather than go negative.
		tumbleWeedNext = decrement(tumbleWeedNext, timeDiffInSeconds, 0);
		tumbleWeedDirectionNext = decrement(tumbleWeedDirectionNext, timeDiffInSeconds, 0);
	}

	/** Create, move, and remove tumbleweeds. */
	@Override
	public void calculate() {
		super.calculate();

		// Spawn new Tumbleweed
		if (tumbleWeedNext == 0 && tumbleweeds.size() == 0) {

			// Maybe change direction
			if(tumbleWeedDirectionNext == 0){
				// The direction is chosen only inside the spawn block, which needs an empty list.
				// So a change never reverses tumbleweeds already on screen, and every tumbleweed
				// in a batch shares one direction.
				tumbleWeedDirection = MathUtils.randomBoolean();
				// MIN is defined as MAX, so this always yields 300 seconds before the direction
				// may change again.
				tumbleWeedDirectionNext = MathUtils.random(TUMBLEWEED_DIRECTION_NEXT_MIN, TUMBLEWEED_DIRECTION_NEXT_MAX);
			}
			
			// Set when the next tumbleweed batch will spawn
			tumbleWeedNext = MathUtils.random(TUMBLEWEED_NEXT_MIN, TUMBLEWEED_NEXT_MAX);

			// Add new tumbleweeds
			int tumbleWeedsAdd = MathUtils.random(TUMBLEWEED_NUMBER_MIN, TUMBLEWEED_NUMBER_MAX);
			// MathUtils.random(int, int) includes both ends, so a batch holds 1 to 3 tumbleweeds.
			for(int i=0; i < tumbleWeedsAdd; i++)
				tumbleweeds.add(new Tumbleweed(tumbleWeedDirection));
		}

		// Move Tumbleweed using the frame delta, so it scrolls at the same speed no matter the device FPS. Calculate bounce position.
		Iterator<Tumbleweed> tumbleWeedIter = tumbleweeds.iterator();
		while (tumbleWeedIter.hasNext()) {
			Tumbleweed tumbleweed = tumbleWeedIter.next();

			// Bounce
			tumbleweed.bounceElapsed += Gdx.graphics.getDeltaTime();
			// The progress is clamped to 1, so after bounceLifeTime (5 s) the bounce holds its
			// final value. bounceOut maps 0..1 to 0..1, and the factor 100 makes it a pixel offset
			// that render subtracts from y.
			tumbleweed.bounceValue = tumbleweed.bounce.apply(Math.min(1, tumbleweed.bounceElapsed / tumbleweed.bounceLifeTime)) * 100;

			// Calculate amount of movement for this delta time
			final float speedMultiplier = tumbleweed.speed * Gdx.graphics.getDensity() * Gdx.graphics.getDeltaTime();
			
			// Move
			if (tumbleweed.right)
				tumbleweed.x += speedMultiplier;
			else
				tumbleweed.x -= speedMultiplier;

			// Always rotate towards movement (larger tumbleweeds rotate slower)
			tumbleweed.rotation += 1.5f / tumbleweed.scale * tumbleweed.speed * (Gdx.graphics.getDeltaTime() * 2);
			// This is the scaled on-screen width. Removal waits until x is a full width past the
			// edge, so the sprite has fully left the screen.
			final float tumbleweedWidth = tumbleweed.texReg.getRegionWidth() * Gdx.graphics.getDensity() * tumbleweed.scale;
			
			// Remove Tumbleweed that is outside of screen
			if (tumbleweed.right && tumbleweed.x > Gdx.graphics.getWidth() + tumbleweedWidth)
				tumbleWeedIter.remove();

			// The two conditions exclude each other through right, so remove() runs at most once
			// per iteration. A second call on the same element would throw IllegalStateException.
			if (!tumbleweed.right && tumbleweed.x < -tumbleweedWidth)
				tumbleWeedIter.remove();
		}

		// Decrement to control spawn times
		tumbleWeedNext = decrement(tumbleWeedNext, Gdx.graphics.getDeltaTime(), 0);
		// These timers also count down per frame, on top of the world-time decrements in diff().
		tumbleWeedDirectionNext = decrement(tumbleWeedDirectionNext, Gdx.graphics.getDeltaTime(), 0);
	}

	/** Render Tumbleweeds. */
	@Override
	public void render(Batch batch) {
		super.render(batch);

		Color color = batch.getColor();
		// Every tumbleweed is drawn at 0.7 alpha. Afterwards alpha is set to 1, not back to its
		// earlier value.
		batch.setColor(color.r, color.g, color.b, 0.7f);

		// Render all Tumbleweeds in list
		for (Tumbleweed tumbleweed: tumbleweeds) {

			final TextureRegion texReg = tumbleweed.texReg;
			final float drawX = tumbleweed.x + KotoriLiveWallpaper.pixeloffset;
			final float drawY = tumbleweed.y - tumbleweed.bounceValue;
			// The origin is the unscaled region centre, so scaling and rotation pivot around the
			// middle of the sprite.
			final float originX = tumbleweed.texReg.getRegionWidth() / 2;
			final float originY = tumbleweed.texReg.getRegionHeight() / 2;
			final float width = tumbleweed.texReg.getRegionWidth();
			final float height = tumbleweed.texReg.getRegionHeight();
			final float scaleX = tumbleweed.scale;
			final float scaleY = tumbleweed.scale;
			// The rotation is negated when moving right, so the spin matches the rolling
			// direction.
			final float direction = tumbleweed.right ? -1 : 1;
			
			batch.draw(texReg, drawX, drawY, originX, originY, width, height, scaleX, scaleY, tumbleweed.rotation * direction, false);
		}

		batch.setColor(color.r, color.g, color.b, 1);
	}

	/** Represents a Tumbleweed on the screen. */
	class Tumbleweed {
		
		/** The horizontal position. */
		float x;
		/** The vertical position. */
		float y;
		/** Rotation in degrees. */
		float rotation;
		/** The bounce method of the Tumbleweed. */
		Interpolation.BounceOut bounce = Interpolation.bounceOut;
		/** The duration of the bounce. */
		float bounceLifeTime = 5;
		/** Elapsed bounce time. */
		float bounceElapsed;
		/** Current bounce value. */
		float bounceValue;
		/** Texture region of the Tumbleweed. */
		TextureRegion texReg = MathUtils.randomBoolean()? texRegTumbleweed1: texRegTumbleweed2;
		/** Direction of Tumbleweed. */
		boolean right;
		/** Size of the Tumbleweed. */
		float scale;
		/** The speed of the Tumbleweed. */
		float speed;

		/** Create a Tumbleweed just outside the screen edge, in a random location around the bottom of the screen. */
		Tumbleweed(boolean right) {
			this.right = right;
			this.scale = MathUtils.random(TUMBLEWEED_MIN_SCALE, TUMBLEWEED_MAX_SCALE);
			// A right-moving tumbleweed starts one scaled width left of the screen, so it is fully
			// hidden. A left-moving one starts at x = screen width, just past the right edge.
			this.x = this.right? -1 * (this.texReg.getRegionWidth() * Gdx.graphics.getDensity() * this.scale): Gdx.graphics.getWidth();
			// y is random from 0 up to the ground height minus a third of the scaled height.
			this.y = MathUtils.random(Ground.GROUND_HEIGHT - (this.texReg.getRegionHeight() * Gdx.graphics.getDensity() * this.scale)/3);
			this.speed = MathUtils.random(TUMBLEWEED_SPEED_MIN, TUMBLEWEED_SPEED_MAX);
		}
	}
}
