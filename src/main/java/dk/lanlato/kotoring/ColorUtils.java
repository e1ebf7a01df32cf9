/*
 * Fills a color's red, green and blue with random values in [0.5, 1), giving light tints and
 * leaving alpha unchanged.
 */
package dk.lanlato.kotoring;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class ColorUtils {

	public static void randomColor(Color c) {
		c.r = MathUtils.random()/2+0.5f;
		c.g = MathUtils.random()/2+0.5f;
		c.b = MathUtils.random()/2+0.5f;
	}

}
