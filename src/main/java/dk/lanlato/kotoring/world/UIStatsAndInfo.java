package dk.lanlato.kotoring.world;

import android.content.Context;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import dk.lanlato.kotoring.KotoriCore;

/**
 * Displays info and status texts on the screen.
 */
public class UIStatsAndInfo extends WorldPartImpl {

	/** Layout of Kotori's text. */
	GlyphLayout kotoriTextGlyph = new GlyphLayout();
	/** Kotori text position. */
	private float kotoriTextPosX, kotoriTextPosY;
	/** Show info and status text or not. */
	boolean showStatsAndInfo = true;
	/** The font to render with. */
	BitmapFont kotoriText;
	/** Current text to render on the screen. */
	private String currentText;
	
	/** Set up UI. */
	public UIStatsAndInfo() {

		// Set up font
		final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Mechanic_Pencil.ttf"));
		final FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = (int)(19 * Gdx.graphics.getDensity());
		parameter.color = new Color(0f, 0f, 0f, 0.7f);
		kotoriText = generator.generateFont(parameter);
		generator.dispose();
		// The font is registered for disposal. Its size scales with density, e.g. 19 * 2 = 38 px.
		addDisposeable(kotoriText);
	}

	@Override
	public void restore(Context context) {
		super.restore(context);

		// Load preferences
		showStatsAndInfo = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_showInfo", true);

		// Position text depending on device orientation
		if (isOrientationPortrait())
			kotoriTextPosY = Gdx.graphics.getHeight() - 170 * Gdx.graphics.getDensity();
		else
			kotoriTextPosY = Gdx.graphics.getHeight() - 75 * Gdx.graphics.getDensity();
	}

	/** Render Kotori's text. */
	@Override
	public void render(Batch batch) {
		super.render(batch);

		// Change text every 2 seconds
		if (onSecondsElapsed(2))
			currentText = KotoriCore.instance().getStatusText();

		// Only render if the preference is set to show info
		if (showStatsAndInfo) {

			final BitmapFontCache bitmapFontCache = this.kotoriText.getCache();
			// The font's shared cache is cleared each frame so text from earlier frames does not
			// pile up.
			bitmapFontCache.clear();

			try {
				kotoriTextGlyph.setText(this.kotoriText, currentText);
				// This centres the text horizontally. For example, a width of 1080 and text 300
				// wide give x = 540 - 150 = 390.
				kotoriTextPosX = Gdx.graphics.getWidth() / 2 - kotoriTextGlyph.width / 2;
				bitmapFontCache.addText(kotoriTextGlyph, kotoriTextPosX, kotoriTextPosY);
				bitmapFontCache.setAlphas(1f);
				bitmapFontCache.draw(batch);
			} catch (Exception e) {
				// Any failure while laying out or drawing is swallowed. The layout is replaced,
				// and this frame shows no text.
				kotoriTextGlyph = new GlyphLayout();
			}
		}
	}

}
