/*
 * Draws a flower stem with a head and a shadow that spin together in occasional bursts. restore
 * works out sizes and positions from texture sizes and screen density; render uses these, and they
 * stay zero until restore runs. calculate moves the spin cycle on by one step per call. diff
 * resets the angle and takes the time away off the wait before the next spin.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import dk.lanlato.kotoring.KotoriLiveWallpaper;

public class FlowerSpinner extends WorldPartImpl {
	private float sunFlowerWidth;
	private float sunFlowerHeight;
	private float sunFlowerPosX;
	private float sunFlowerPosY;

	private float sunFlowerSpinnerWidth;
	private float sunFlowerSpinnerHeight;
	private float sunFlowerSpinnerPosX;
	private float sunFlowerSpinnerPosY;

	private float sunFlowerSpinnerShadowWidth;
	private float sunFlowerSpinnerShadowHeight;
	private float sunFlowerSpinnerShadowPosX;
	private float sunFlowerSpinnerShadowPosY;

	Texture texFlowerSpinner;
	TextureRegion texRegFlowerSpinner;

	TextureRegion texRegFlowerSpinnerShadow;

	private boolean flowerSpin = false;
	/**
	 * Wait between spins in seconds, drawn as a whole number from 0 to 30.
	 */
	private static final int FLOWER_SPIN_NEXT_MIN = 0;
	private static final int FLOWER_SPIN_NEXT_MAX = 30;

	/**
	 * Length in seconds of each half of a spin, speeding up and then slowing down.
	 */
	private static final int FLOWER_SPIN_LIFE_MIN = 5;
	private static final int FLOWER_SPIN_LIFE_MAX = 30;

	/**
	 * Peak rotation in degrees added per calculate call.
	 */
	private static final int FLOWER_SPIN_SPEED_MIN = 5;
	private static final int FLOWER_SPIN_SPEED_MAX = 50;

	private float flowerSpinSpinNext = 0;

	float flowerSpinRotation = 0;
	float flowerSpinRotationSpeed = 0;
	boolean flowerRotationSpeedUp = false;
	boolean flowerRotationDirection = false;

	Interpolation interpolation = Interpolation.circleOut;
	float flowerSpinlifeTime = 5;
	float flowerSpinElapsed;
	
	/**
	 * Starts at 0, so the first spin, begun on the first calculate call, turns at speed 0 through
	 * its 5-second slow-down half.
	 */
	int flowerSpinSpeedMultiplier;

	public FlowerSpinner() {
		this.texFlowerSpinner = new Texture("flowerspinner_2.png");
		addDisposeable(this.texFlowerSpinner);

		this.texRegFlowerSpinner = new TextureRegion(new Texture(
				"flowerspinner_1.png"));

		this.texRegFlowerSpinnerShadow = new TextureRegion(new Texture(
				"flowerspinner_1_shadow.png"));
		addDisposeable(this.texRegFlowerSpinner.getTexture(), this.texRegFlowerSpinnerShadow.getTexture());
	}

	@Override
	public void restore(Context context) {
		super.restore(context);

		// flower stem
		sunFlowerWidth = this.texFlowerSpinner.getWidth()
				* Gdx.graphics.getDensity() * 0.4f;
		sunFlowerHeight = this.texFlowerSpinner.getHeight()
				* Gdx.graphics.getDensity() * 0.4f;
		sunFlowerPosY = Ground.GROUND_HEIGHT / 1.5f;
		sunFlowerPosX = Gdx.graphics.getWidth() / 1.5f;

		// flowerspinner
		sunFlowerSpinnerWidth = texRegFlowerSpinner.getRegionWidth()
				* Gdx.graphics.getDensity() * 0.5f;
		sunFlowerSpinnerHeight = texRegFlowerSpinner.getRegionHeight()
				* Gdx.graphics.getDensity() * 0.5f;

		sunFlowerSpinnerPosY = sunFlowerPosY + sunFlowerSpinnerHeight / 2f;
		sunFlowerSpinnerPosX = sunFlowerPosX;

		// flowerspinner shadow
		sunFlowerSpinnerShadowWidth = texRegFlowerSpinnerShadow.getRegionWidth()
				* Gdx.graphics.getDensity() * 0.5f;
		sunFlowerSpinnerShadowHeight = texRegFlowerSpinnerShadow
				.getRegionHeight() * Gdx.graphics.getDensity() * 0.5f;

		// The shadow sits 1.7 shadow heights below the head and half its width to the right.
		sunFlowerSpinnerShadowPosY = sunFlowerSpinnerPosY
				+ sunFlowerSpinnerShadowHeight * -1.7f;
		sunFlowerSpinnerShadowPosX = sunFlowerPosX
				+ sunFlowerSpinnerShadowWidth / 2f;
	}

	@Override
	public void render(Batch batch) {
		super.render(batch);

		Color c = batch.getColor();

		batch.setColor(c.r, c.g, c.b, 0.8f);

		batch.draw(this.texFlowerSpinner, KotoriLiveWallpaper.pixeloffset
				+ sunFlowerPosX, sunFlowerPosY, sunFlowerWidth, sunFlowerHeight);

		// Rotation is about the head's center, given as half its drawn size; the shadow uses the
		// same angle, so the two turn together.
		batch.draw(texRegFlowerSpinner, KotoriLiveWallpaper.pixeloffset
				+ sunFlowerSpinnerPosX, sunFlowerSpinnerPosY,
				sunFlowerSpinnerWidth / 2f, sunFlowerSpinnerHeight / 2f,
				sunFlowerSpinnerWidth, sunFlowerSpinnerHeight, 1, 1,
				flowerSpinRotation);

		batch.draw(texRegFlowerSpinnerShadow,
				KotoriLiveWallpaper.pixeloffset + sunFlowerSpinnerShadowPosX,
				sunFlowerSpinnerShadowPosY, sunFlowerSpinnerShadowWidth / 2f,
				sunFlowerSpinnerShadowHeight / 2f, sunFlowerSpinnerShadowWidth,
				sunFlowerSpinnerShadowHeight, 1, 1, flowerSpinRotation);

		batch.setColor(c.r, c.g, c.b, 1f);
	}

	@Override
	public void diff(long timeDeltaInSeconds) {
		super.diff(timeDeltaInSeconds);
		// Time away puts the head back at its rest angle and shortens the wait by the seconds that
		// passed.
		flowerSpinRotation = 0f;
		flowerSpinSpinNext = decrement(flowerSpinSpinNext, timeDeltaInSeconds,
				0f);
	}

	@Override
	public void calculate() {
		super.calculate();

		if (flowerSpin) {
			if (flowerRotationSpeedUp) {
				flowerSpinElapsed = decrement(flowerSpinElapsed,
						Gdx.graphics.getDeltaTime(), 0f);
			} else {
				flowerSpinElapsed = increment(flowerSpinElapsed,
						Gdx.graphics.getDeltaTime(), flowerSpinlifeTime);
			}

			flowerSpinRotationSpeed = flowerSpinSpeedMultiplier;
			
			// Speed is multiplier * (1 - circleOut(elapsed / lifetime)): full speed at 0 elapsed
			// and zero at the full lifetime. So the head slows while elapsed rises and speeds up
			// while it falls. Math.min caps the ratio at 1 when a new, shorter lifetime meets an
			// elapsed value left at the old, longer one; speed then stays 0 until elapsed drops
			// below the new lifetime.
			flowerSpinRotationSpeed = flowerSpinRotationSpeed
					- interpolation
							.apply(Math
									.min(1f, flowerSpinElapsed / flowerSpinlifeTime))
					* flowerSpinSpeedMultiplier;

			if (flowerRotationDirection) {
				flowerSpinRotation = flowerSpinRotation + flowerSpinRotationSpeed;
			} else {
				flowerSpinRotation = flowerSpinRotation - flowerSpinRotationSpeed;
			}

			// Reaching 0 ends the speed-up half, and slowing down begins. Reaching the lifetime
			// ends the spin and picks a new direction, lifetime, wait and peak speed for the next
			// spin.
			if ((flowerSpinElapsed == flowerSpinlifeTime)
					|| (flowerSpinElapsed == 0f)) {
				flowerRotationSpeedUp = !flowerRotationSpeedUp;
				if (flowerSpinElapsed != 0f) {
					flowerSpin = !flowerSpin;
					flowerRotationDirection = MathUtils.randomBoolean();

					flowerSpinlifeTime = MathUtils.random(
							FLOWER_SPIN_LIFE_MIN, FLOWER_SPIN_LIFE_MAX);

					flowerSpinSpinNext = MathUtils.random(
							FLOWER_SPIN_NEXT_MIN, FLOWER_SPIN_NEXT_MAX);

					flowerSpinSpeedMultiplier = MathUtils.random(FLOWER_SPIN_SPEED_MIN, FLOWER_SPIN_SPEED_MAX);
				}
			}
		}

		// Starts a spin once the wait is used up; a wait of 0 picked above starts the next spin in
		// this same call.
		if ((flowerSpinSpinNext == 0f)) {
			flowerSpin = true;
		}

		flowerSpinSpinNext = decrement(flowerSpinSpinNext,
				Gdx.graphics.getDeltaTime(), 0f);
	}
}
