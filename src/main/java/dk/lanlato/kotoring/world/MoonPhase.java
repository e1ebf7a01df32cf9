/*
 * Draws the moon in tonight's phase near the top of the sky. restore() reads the clock, works out
 * the phase from the date, rebuilds the moon texture and places it across the screen by hour.
 * render() draws it only between 18:00 and 07:59 and only when the "pref_moonPhase" setting is on.
 * The texture is built in code from a fixed-size pixmap, so the drawn size never changes after
 * construction.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;

/**
 * Moon drawn in its current phase on the night sky
 */
public class MoonPhase extends WorldPartImpl {

    //resources
    private TextureRegion texRegMoonPhase;

    //position / size
    private final float moonPhaseWidth;
    /**
     * The phase fraction runs from 0 to below 1 and drives which side of the disc is cleared.
     */
    private final float moonPhaseHeight;
    private float moonPosX;
    private float moonPosY;
    private float moonPosXBias;
    private float moonPosYBias;


    //state
    private double drawMoonPhaseWidth;
    private double moonAge;
    private double lunarPhase;
    /**
     * Hour with minutes as a fraction, read only in restore, so the moon moves only on each
     * restore.
     */
    private float currentHour;

    private boolean showMoonPhase;

    public MoonPhase() {

        // Builds a first texture so the size can be read. The pixmap is always 220 by 216, giving
        // 220 × density × 0.58 wide.
        generateMoonPhase();
        moonPhaseWidth = texRegMoonPhase.getRegionWidth() * Gdx.graphics.getDensity() * 0.58f;
        moonPhaseHeight =  texRegMoonPhase.getRegionHeight() * Gdx.graphics.getDensity() * 0.58f;
    }

    @Override
    public void restore(Context context) {
        super.restore(context);

        Calendar calendar = Calendar.getInstance();

        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        float currentMinute = calendar.get(Calendar.MINUTE);
        // Turns minutes into a fraction of an hour; for example, 18:30 gives 18.5.
        currentHour = currentHour + ((currentMinute * 100 / 60 / 100));

        calculateMoonAge(calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR)
        );

        generateMoonPhase();
        float screenWidth = Gdx.graphics.getWidth();

        //repositions moon depending on time of day
        moonPosX = (currentHour >= 18 ? currentHour - 12 : currentHour + 12 + 2) * 100 / 24;
        moonPosX = screenWidth * moonPosX / 100;


        moonPosY = Gdx.graphics.getHeight() - moonPhaseHeight * 1.2f;
        // The moon is drawn left of its computed X, so X marks about its right edge plus 21 dp.
        moonPosXBias = moonPosX - moonPhaseWidth + 21f * Gdx.graphics.getDensity();
        moonPosYBias = moonPosY + 2 * Gdx.graphics.getDensity();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        showMoonPhase = sp.getBoolean("pref_moonPhase", true);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        // 07 is an octal literal equal to 7, so the moon shows from 18:00 until 7:59.
        if(showMoonPhase && (currentHour >= 18 || currentHour <= 07))
        batch.draw(texRegMoonPhase, moonPosXBias, moonPosYBias, moonPhaseWidth, moonPhaseHeight);
    }

    @Override
    public void calculate() {
        super.calculate();
    }

    @Override
    public void diff(long timeDeltaInSeconds) {

    }



    private int julianDate(int d, int m, int y) {
        int mm, yy;
        int k1, k2, k3;
        int j;

        // Shifts the year to begin in March: January gives mm 10 with the previous year, March
        // gives mm 0 with the same year.
        yy = y - (12 - m) / 10;
        mm = m + 9;
        if (mm >= 12) {
            mm = mm - 12;
        }
        k1 = (int) (365.25 * (yy + 4712));
        k2 = (int) (30.6001 * mm + 0.5);
        k3 = (int) (((yy / 100) + 49) * 0.75) - 38;
        j = k1 + k2 + d + 59;
        // Day numbers after 2299160 get the century correction k3.
        if (j > 2299160) {
            j = j - k3;
        }
        return j;
    }

    private double calculateMoonAge(int day, int month, int year) {
        int julianDate = julianDate(day, month, year);
        // Keeps only the fractional part of the cycle count, the position within one cycle.
        lunarPhase = ((julianDate + 4.867) / 29.53059);
        lunarPhase -= MathUtils.floor((float) lunarPhase);
        // Shifts the age by half a cycle, then floors and adds 1, giving 1 to 30: phase 0.25 gives
        // 23, phase 0.75 gives 8.
        if (lunarPhase < 0.5) {
            moonAge = 29.53059 * lunarPhase + 14.765295;
        } else {
            moonAge = 29.53059 * lunarPhase - 14.765295;
        }
        moonAge = MathUtils.floor((float) moonAge) + 1;
        return moonAge;
    }

    private void generateMoonPhase() {

        int x, y, radius = 91, center = 90;
        int startX, endX;
        Pixmap pixmapMoonPhase = new Pixmap(220, 216, Pixmap.Format.RGBA8888);
        // Blending is off, so the transparent color below replaces pixels rather than mixing with
        // them.
        pixmapMoonPhase.setBlending(Pixmap.Blending.None);

        double w = lunarPhase;


        for (y = 0; y <= radius; ++y) {
            // x is the half-width of the disc at row y. Each row is filled above and below the
            // center with dim black.
            x = (int) Math.sqrt(radius * radius - y * y);
            pixmapMoonPhase.setColor(0, 0, 0, 0.2f);
            pixmapMoonPhase.drawLine(center - x, y + center, x + center, y + center);
            pixmapMoonPhase.drawLine(center - x, center - y, x + center, center - y);
            int sizeX = x * 2;
            // The cleared span runs from -x to x(1 − 4w) when w < 0.5, or from x to x(3 − 4w)
            // otherwise. So w 0 clears the whole row, 0.25 the left half, 0.5 nothing, 0.75 the
            // right half.
            if (w < 0.5) {
                endX = (int) (sizeX - 2.0 * w * sizeX - x);
                startX = -x;
            } else {
                endX = (int) (x - 2.0 * w * sizeX + sizeX);
                startX = x;
            }
            //clear the unlit part of the disc
            pixmapMoonPhase.setColor(1, 1, 1, 0f);
            pixmapMoonPhase.drawLine(startX + center, center - y, endX + center, center - y);
            pixmapMoonPhase.drawLine(startX + center, y + center, endX + center, y + center);
        }

        // generateMoonPhase() runs at every restore, so the texture of the last phase is released.
        if (texRegMoonPhase != null) texRegMoonPhase.getTexture().dispose();
        texRegMoonPhase = new TextureRegion(new Texture(pixmapMoonPhase));
        pixmapMoonPhase.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        texRegMoonPhase.getTexture().dispose();
    }
}
