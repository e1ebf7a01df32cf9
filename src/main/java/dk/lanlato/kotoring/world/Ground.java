/*
 * Draws the ground strip and, depending on the month and day, seasonal props standing on it.
 * Construction loads every texture and registers each with addDisposeable. restore computes the
 * static GROUND_HEIGHT and GROUND_WIDTH and takes a calendar snapshot. render then draws the land
 * at half alpha, followed by every prop whose date test matches. render needs restore to have run
 * first, since calendar starts null; House reads GROUND_HEIGHT in its own restore, so Ground must
 * be restored before it.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dk.lanlato.kotoring.KotoriLiveWallpaper;

import java.util.Calendar;

public class Ground extends WorldPartImpl {
    /**
     * Static and shared with other world parts; both stay 0 until restore runs.
     */
    public static float GROUND_HEIGHT;
    public static float GROUND_WIDTH;
    /**
     * Given in density-independent units; calculateGroundHeight multiplies it by the screen
     * density.
     */
    public static final int PIXEL_ADDED_HEIGHT = 50;
    Texture textureLand;
    TextureRegion textureRegLand;
    /**
     * This field initializer runs before the constructor body, which registers the texture as
     * disposable on its first line.
     */
    private Texture texChristmasTree = new Texture("christmas_tree.png");
    private Texture texGifts;
    private Texture texEasterEgg;
    private Texture texTurkey;
    private Texture texSnowman;
    private Texture texIglo;
    private Texture texBall;
    private Texture texParasol;
    private Texture texPumpkin;
    /**
     * Filled in restore, so the date tests see the date of the last restore, not the current time.
     */
    private Calendar calendar;
    public Ground() {
        addDisposeable(texChristmasTree);
        texGifts = new Texture("gifts.png");
        addDisposeable(texGifts);
        texEasterEgg = new Texture("easteregg.png");
        addDisposeable(texEasterEgg);
        textureLand = new Texture("land_2.png");
        addDisposeable(textureLand);
        texTurkey = new Texture("turkey.png");
        addDisposeable(texTurkey);
        texSnowman = new Texture("snowman.png");
        addDisposeable(texSnowman);
        texIglo = new Texture("iglo.png");
        addDisposeable(texIglo);
        texBall = new Texture("ball.png");
        addDisposeable(texBall);
        texParasol = new Texture("parasol.png");
        addDisposeable(texParasol);
        texPumpkin = new Texture("pumpkin.png");
        addDisposeable(texPumpkin);

        textureRegLand = new TextureRegion(textureLand);

        // Mirrored repeat horizontally lets a region wider than the texture tile; vertically it
        // clamps, so the region must not exceed the texture height.
        textureLand.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.ClampToEdge);
        // The region is as wide as the screen in pixels. For example, a 1080-pixel screen over a
        // 512-pixel texture shows the land mirrored about 2.1 times.
        textureRegLand.setRegion(0, 0, Gdx.graphics.getWidth(), textureLand.getHeight());
    }

    @Override
    public void restore(Context context) {
        super.restore(context);
        GROUND_HEIGHT = calculateGroundHeight(context);
        // The drawn quad is screen width times density, so the region is stretched to that width.
        GROUND_WIDTH = Gdx.graphics.getWidth() * Gdx.graphics.getDensity();
        calendar = Calendar.getInstance();
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        Color old = batch.getColor();
        // Only alpha changes, so any tint already on the batch is kept for the land.
        batch.setColor(old.r, old.g, old.b, 0.5f);
        batch.draw(textureRegLand, KotoriLiveWallpaper.pixeloffset, 0, GROUND_WIDTH, GROUND_HEIGHT);

        // Alpha goes back to 1 so props are opaque; the batch is left at alpha 1 after render.
        batch.setColor(old.r, old.g, old.b, 1.0f);
        //When its cold
        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER || calendar.get(Calendar.MONTH) == Calendar.JANUARY || calendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
            // Every prop's x adds pixeloffset, so props move with the land drawn at that offset.
            float x = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 1.7f;
            float y = GROUND_HEIGHT / 2.0f;
            float width = texIglo.getWidth() * Gdx.graphics.getDensity();
            float height = texIglo.getHeight() * Gdx.graphics.getDensity();
            batch.draw(texIglo, x, y, width, height);
            float xsnowman = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2.4f;
            float ysnowman = GROUND_HEIGHT / 1.65f;
            float scale = 0.6f;
            float widthsnowman = texSnowman.getWidth() * Gdx.graphics.getDensity() * scale;
            float heightsnowman = texSnowman.getHeight() * Gdx.graphics.getDensity() * scale;
            batch.draw(texSnowman, xsnowman, ysnowman, widthsnowman, heightsnowman);
        }
        //When its christmas
        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER && calendar.get(Calendar.DAY_OF_MONTH) <= 26) {

            //Draw gifts if its day
            if (calendar.get(Calendar.DAY_OF_MONTH) == 24 || calendar.get(Calendar.DAY_OF_MONTH) == 25) {
                // Gifts are drawn only on days 24 and 25. They come before the tree, so the tree
                // covers them where the two overlap.
                float x = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2f;
                float y = GROUND_HEIGHT / 2f;
                float scale = 0.7f;
                float width = texGifts.getWidth() * Gdx.graphics.getDensity() * scale;
                float height = texGifts.getHeight() * Gdx.graphics.getDensity() * scale;
                batch.draw(texGifts, x, y, width, height);
            }
            // The tree shows on December days 1 through 26, a range that also falls inside the
            // cold-month block above.
            float treeX = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2.0f;
            float treeY = GROUND_HEIGHT / 1.6f;
            float treeWidth = texChristmasTree.getWidth() * Gdx.graphics.getDensity();
            float treeHeight = texChristmasTree.getHeight() * Gdx.graphics.getDensity();
            batch.draw(texChristmasTree, treeX, treeY, treeWidth, treeHeight);
        }
        //When its easter
        if ((calendar.get(Calendar.MONTH) == Calendar.MARCH && (calendar.get(Calendar.DAY_OF_MONTH) >= 29 && calendar.get(Calendar.DAY_OF_MONTH) <= 31)) || (calendar.get(Calendar.MONTH) == Calendar.APRIL && (calendar.get(Calendar.DAY_OF_MONTH) >= 1 && calendar.get(Calendar.DAY_OF_MONTH) <= 2))) {
            // getWidth() is an int, so dividing by the int 2 truncates: a 1081-pixel screen gives
            // 540.
            float x = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2;
            float y = GROUND_HEIGHT / 1.5f;
            float scale = 1.5f;
            float width = texEasterEgg.getWidth() * Gdx.graphics.getDensity() * scale;
            float height = texEasterEgg.getHeight() * Gdx.graphics.getDensity() * scale;
            batch.draw(texEasterEgg, x, y, width, height);
        }
        //When thanksgiving
        if (calendar.get(Calendar.MONTH) == Calendar.NOVEMBER && (calendar.get(Calendar.DAY_OF_MONTH) == 24 || calendar.get(Calendar.DAY_OF_MONTH) == 25)) {
            float x = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2;
            // The turkey's bottom is lowered from the ground top by its scaled height divided by
            // 1.55. For example, a height of 155 at density 1 gives GROUND_HEIGHT minus 100.
            float y = GROUND_HEIGHT - texTurkey.getHeight() * Gdx.graphics.getDensity() / 1.55f;
            float width = texTurkey.getWidth() * Gdx.graphics.getDensity();
            float height = texTurkey.getHeight() * Gdx.graphics.getDensity();
            batch.draw(texTurkey, x, y, width, height);
        }
        //When summer
        if (calendar.get(Calendar.MONTH) == Calendar.JUNE || calendar.get(Calendar.MONTH) == Calendar.JULY || calendar.get(Calendar.MONTH) == Calendar.AUGUST) {

            float x = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2;
            float y = GROUND_HEIGHT / 1.6f;
            float scale = 0.6f;
            float width = texBall.getWidth() * Gdx.graphics.getDensity() * scale;
            float height = texBall.getHeight() * Gdx.graphics.getDensity() * scale;
            batch.draw(texBall, x, y, width, height);

            // Ball and parasol share x; the parasol is drawn second, so it lies on top.
            float xparasol = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2;
            float yparasol = GROUND_HEIGHT / 2.2f;
            float scaleParasol = 0.8f;
            float widthParasol = texParasol.getWidth() * Gdx.graphics.getDensity() * scaleParasol;
            float heightParasol = texParasol.getHeight() * Gdx.graphics.getDensity() * scaleParasol;
            batch.draw(texParasol, xparasol, yparasol, widthParasol, heightParasol);
        }
        //When its halloween draw pumpkin
        if ((calendar.get(Calendar.MONTH) == Calendar.OCTOBER && calendar.get(Calendar.DAY_OF_MONTH) >= 26) || (calendar.get(Calendar.MONTH) == Calendar.NOVEMBER && calendar.get(Calendar.DAY_OF_MONTH) <= 2)) {
            // The test spans the month boundary: October 26 onward plus November 1 and 2.
            float x = KotoriLiveWallpaper.pixeloffset + Gdx.graphics.getWidth() / 2;
            float y = GROUND_HEIGHT / 1.4f;
            float scale = 0.6f;
            float width = texPumpkin.getWidth()*Gdx.graphics.getDensity()*scale;
            float height = texPumpkin.getHeight()*Gdx.graphics.getDensity()*scale;
            batch.draw(texPumpkin, x, y, width, height);
        }
    }

    /**
     * Returns the land texture height scaled by density, plus PIXEL_ADDED_HEIGHT scaled the same
     * way when the preference is set. For example, height 100 at density 2 gives 200, or 300 with
     * the preference.
     */
    private float calculateGroundHeight(Context context) {
        final float height = textureLand.getHeight()*Gdx.graphics.getDensity();
        // With a null context the preference is skipped and only the texture height is used.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean pixeldevice = prefs.getBoolean("pref_pixelDevice", false);
            if (pixeldevice) {
                return height + PIXEL_ADDED_HEIGHT*Gdx.graphics.getDensity();
            }
        }
        return height;
    }
}
