/*
 * While music is playing, draws a music-note sprite centered at the top of the screen. Its alpha
 * pulses between 0 and 0.3, and it takes a new random tint each time the alpha returns to zero.
 */
package dk.lanlato.kotoring.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import dk.lanlato.kotoring.ColorUtils;
import dk.lanlato.kotoring.StatusMusic;

public class Disco extends WorldPartImpl {
	private static float SCALE = 1.2f;
	private Texture texMusicNotes;
	private float houseX;
	private float houseY;

	private float colorFaderCounter = 0f;
	private boolean colorFaderCounterUp = true;
	
	Color colorCurrent;
	Color colorOld;

	public Disco() {
		this.texMusicNotes = new Texture("notes_1.png");
		addDisposeable(texMusicNotes);
	}

	@Override
	public void render(Batch batch) {
		super.render(batch);

		if (StatusMusic.musicPlaying) {
			if (colorOld == null) {
				// The first batch color seen is kept here and put back after every draw.
				colorOld = batch.getColor().cpy();
				colorCurrent = colorOld;
			}

			if (colorFaderCounterUp) {
				// At 0.2 per second, the alpha takes 1.5 seconds to rise to 0.3 and 1.5 seconds to
				// fall back, a 3-second pulse.
				colorFaderCounter += Gdx.graphics.getDeltaTime() * 0.2f;
			} else {
				colorFaderCounter -= Gdx.graphics.getDeltaTime() * 0.2f;
			}

			if (colorFaderCounter >= 0.3f) {
				colorFaderCounterUp = false;
				colorFaderCounter = 0.3f;
			} else if (colorFaderCounter <= 0f) {
				colorFaderCounterUp = true;
				colorFaderCounter = 0f;
				
				// A fresh copy is tinted, so colorOld, which colorCurrent shares at first, is
				// never changed.
				colorCurrent = batch.getColor().cpy();
				ColorUtils.randomColor(colorCurrent);
			}

			batch.setColor(colorCurrent.r, colorCurrent.g, colorCurrent.b, colorFaderCounter);

			batch.draw(
					this.texMusicNotes, 
					Gdx.graphics.getWidth()/2 - this.texMusicNotes.getWidth() * Gdx.graphics.getDensity() * 1.1f / 2,
					Gdx.graphics.getHeight() - this.texMusicNotes.getHeight() * Gdx.graphics.getDensity() * 1.4f,
					this.texMusicNotes.getWidth() * Gdx.graphics.getDensity() * 1.4f,
					this.texMusicNotes.getHeight() * Gdx.graphics.getDensity() * 1.4f);

			batch.setColor(colorOld);
		}
	}
}
