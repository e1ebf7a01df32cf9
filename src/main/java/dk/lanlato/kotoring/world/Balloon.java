/*
 * Animates an occasional balloon drifting across the top of the screen. calculate moves it on each
 * call. Once it has left the screen, calculate clears it and, with a small chance per call, spawns
 * a new one through generateBalloon. render draws it only while hasBalloon is set, and diff
 * handles long absences.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import dk.lanlato.kotoring.ColorUtils;

public class Balloon extends WorldPartImpl {
	/**
	 * Spawn probability per calculate call while no balloon is visible, which averages one new
	 * balloon every 2000 calls.
	 */
	private static float BALLOON_CHANCE = 0.0005f;
	/**
	 * Chance that a balloon appears mid-screen after more than 120 seconds away.
	 */
	private static float BALLOON_NEW_CHANCE = 0.1f;

	private Texture texBalloonTopLayer1;
	private Texture texBalloonTopLayer2;
	private Texture texBalloonBottom;
	private Texture texBalloonBottom1;
	private Texture texBalloonBottom2;

	private float balloonTopHeight;
	private float balloonTopWidth;
	private float balloonBottomHeight;
	private float balloonBottomWidth;
	private float balloonSpeed;
	private float balloonPosX;
	private float balloonPosY;
	private float balloonScale;
	private boolean balloonDirection;
	private Color balloonColor_1;
	private Color balloonColor_2;
	
	private boolean hasBalloon;

	public Balloon() {
		texBalloonTopLayer1 = new Texture("balloon_top_1.png");
		addDisposeable(texBalloonTopLayer1);
		texBalloonTopLayer2 = new Texture("balloon_top_2.png");
		addDisposeable(texBalloonTopLayer2);

		texBalloonBottom1 = new Texture("balloon_bottom.png");
		addDisposeable(texBalloonBottom1);
		texBalloonBottom2 = new Texture("balloon_bottom_2.png");
		addDisposeable(texBalloonBottom2);

		balloonPosX = Gdx.graphics.getWidth();
		balloonSpeed = calculateBalloonSpeed();

		balloonColor_1 = new Color(MathUtils.random(), MathUtils.random(),
				MathUtils.random(), 0.7f);
		balloonColor_2 = new Color(MathUtils.random(), MathUtils.random(),
				MathUtils.random(), 0.7f);

		generateBalloon();
	}

	@Override
	public void restore(Context context) {
		super.restore(context);

	}

	@Override
	public void calculate() {
		super.calculate();


		// The exit test depends on direction: a rightward balloon is gone once x passes the screen
		// width, and a leftward one once x falls below minus its width.
		if (((balloonPosX > Gdx.graphics.getWidth()) && balloonDirection)
				|| ((balloonPosX < -balloonTopWidth) && !balloonDirection)) {
			this.hasBalloon = false;
			
			if (MathUtils.randomBoolean(BALLOON_CHANCE)) {
				generateBalloon();
			}
			
		} else if (balloonDirection) {
			balloonPosX += balloonSpeed;
			// Height changes by a tenth of the horizontal step, so rightward balloons climb and
			// leftward ones sink.
			balloonPosY += balloonSpeed * 0.1f;
		} else {
			balloonPosX -= balloonSpeed;
			balloonPosY -= balloonSpeed * 0.1f;
		}

	}

	@Override
	public void render(Batch batch) {
		super.render(batch);
		
		if (this.hasBalloon) {
			// The batch color is copied first because its rgb is reused for the bottom layer after
			// the tints have been applied.
			Color c = batch.getColor().cpy();
			batch.setColor(balloonColor_1);
			batch.draw(texBalloonTopLayer1, balloonPosX,
					balloonPosY,
					balloonTopWidth, balloonTopHeight);
			batch.setColor(balloonColor_2);
			batch.draw(texBalloonTopLayer2, balloonPosX,
					balloonPosY,
					balloonTopWidth, balloonTopHeight);

			batch.setColor(c.r, c.g, c.b, 0.7f);

			batch.draw(texBalloonBottom, balloonPosX,
					balloonPosY,
					balloonBottomWidth, balloonBottomHeight);

			batch.setColor(c.r, c.g, c.b, 1f);
		}
	}

	@Override
	public void diff(long timeDeltaInSeconds) {
		super.diff(timeDeltaInSeconds);
		
		if (timeDeltaInSeconds > 120) {
			this.hasBalloon = false;
			
			if (MathUtils.randomBoolean(BALLOON_NEW_CHANCE)) {
				generateBalloon();
				// Replaces the off-screen start so the balloon appears already partway across.
				balloonPosX = MathUtils.random(Gdx.graphics.getWidth());
			}
		}
	}

	private float calculateBalloonSpeed() {
		// Speed is in pixels per calculate call and scales with density: at density 2 it lies
		// between 0.02 and 0.6.
		return MathUtils.random(Gdx.graphics.getDensity() * 0.01f,
				Gdx.graphics.getDensity() * 0.3f);
	}

	private void generateBalloon() {
		hasBalloon = true;
		balloonDirection = MathUtils.randomBoolean();

		balloonScale = MathUtils.random(Gdx.graphics.getDensity() * 0.5f,
				Gdx.graphics.getDensity() * 0.9f);

		balloonTopWidth = texBalloonTopLayer1.getWidth() * balloonScale;
		balloonTopHeight = texBalloonTopLayer1.getHeight() * balloonScale;

		balloonBottomWidth = texBalloonBottom1.getWidth() * balloonScale;
		balloonBottomHeight = texBalloonBottom1.getHeight() * balloonScale;

		// Starts fully off screen on the side it travels from, either two widths left of 0 or at
		// the right edge.
		balloonPosX = balloonDirection ? (balloonTopWidth * -2f)
				: Gdx.graphics.getWidth();
		// The lower edge lands between screen height minus 1.2 top heights and minus top height /
		// 1.5; with a height of 1920 and a top of 300, that is between 1560 and 1720.
		balloonPosY = MathUtils.random(Gdx.graphics.getHeight()
				- balloonTopHeight / 1.5f, Gdx.graphics.getHeight()
				- balloonTopHeight * 1.2f);

		balloonSpeed = calculateBalloonSpeed();

		texBalloonBottom = MathUtils.randomBoolean() ? texBalloonBottom1
				: texBalloonBottom2;

		ColorUtils.randomColor(balloonColor_1);
		ColorUtils.randomColor(balloonColor_2);

	}

}
