/*
 * Draws a house whose sprite and chimney depend on the age level in days from KotoriCore, placed
 * near the left edge on the ground strip. restore fixes the anchor at x 20 and y
 * Ground.GROUND_HEIGHT and reads the age once, so both hold until the next restore. render picks
 * one stage by testing thresholds from highest to lowest. Because the y anchor is copied from
 * Ground's static, Ground.restore has to run first, otherwise the house is anchored at y 0.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import dk.lanlato.kotoring.KotoriCore;
import dk.lanlato.kotoring.KotoriLiveWallpaper;

public class House extends WorldPartImpl {

    /**
     * Indices are the growth stages, 0 earliest and 3 last. File names do not match indices: index
     * 2 loads house_1.png.
     */
    private Texture[] texHouse = {new Texture("house_0.png"), new Texture("house_0_1.png"), new Texture("house_1.png"), new Texture("house_3.png")};
    private Texture texHouseChimney;
    private float houseX;
    private float houseY;
    private int ageInDays;
    /**
     * Applied only to the two earliest stages, indices 0 and 1.
     */
    private static float SCALE = 1.2f;

    public House() {
        addDisposeable(texHouse);
        texHouseChimney = new Texture("house_chimney.png");
        addDisposeable(texHouseChimney);
    }

    @Override
    public void restore(Context context) {
        super.restore(context);
        houseX = 20.0f;
        houseY = Ground.GROUND_HEIGHT;
        // Read once here; a change in age shows only after the next restore.
        ageInDays = KotoriCore.instance().getAgeLvlInDays();
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // The else-if chain is ordered from highest threshold down, so exactly one stage is drawn
        // and ages of 1 or less draw nothing.
        if(ageInDays > 12) {
            float housex = houseX + KotoriLiveWallpaper.pixeloffset;
            // Lowers the house so part of it sits below the ground top. For example, a height of
            // 360 at density 2 gives 360*2*1.5/3.6 = 300 below GROUND_HEIGHT.
            float housey = houseY - texHouse[3].getHeight()* Gdx.graphics.getDensity()* 1.5f/3.6f;
            float xwidth = texHouse[3].getWidth()* Gdx.graphics.getDensity();
            float xheight = texHouse[3].getHeight()* Gdx.graphics.getDensity();
            batch.draw(texHouse[3], housex, housey, xwidth, xheight);

            float chimneyx = houseX + KotoriLiveWallpaper.pixeloffset;
            // The chimney's bottom sits 140 density units above the house's bottom edge, sharing
            // the house's x.
            float chimneyy = (houseY - texHouse[3].getHeight()* Gdx.graphics.getDensity()* 1.5f/3.6f)+140*Gdx.graphics.getDensity();
            float chimneywidth = texHouseChimney.getWidth()*Gdx.graphics.getDensity();
            float chimneyheight = texHouseChimney.getHeight()*Gdx.graphics.getDensity();
            batch.draw(texHouseChimney, chimneyx, chimneyy, chimneywidth, chimneyheight);
        } else if(ageInDays > 10) {
            float housex = houseX + KotoriLiveWallpaper.pixeloffset;
            float housey = houseY - texHouse[3].getHeight()* Gdx.graphics.getDensity()* 1.5f/3.6f;
            float xwidth = texHouse[3].getWidth()* Gdx.graphics.getDensity();
            float xheight = texHouse[3].getHeight()* Gdx.graphics.getDensity();
            batch.draw(texHouse[3], housex, housey, xwidth, xheight);
        } else if(ageInDays > 6) {
            float housex = houseX + KotoriLiveWallpaper.pixeloffset;
            float housey = houseY - texHouse[2].getHeight()* Gdx.graphics.getDensity()* 1.5f/2.3f;
            float xwidth = texHouse[2].getWidth()* Gdx.graphics.getDensity();
            float xheight = texHouse[2].getHeight()* Gdx.graphics.getDensity();
            batch.draw(texHouse[2],housex,housey,xwidth,xheight);

            //house chimney
            float chimneyx = houseX + KotoriLiveWallpaper.pixeloffset;
            float chimneyy = (houseY - texHouse[2].getHeight()* Gdx.graphics.getDensity()* 1.5f/2.3f)+80*Gdx.graphics.getDensity();
            float chimneywidth = texHouseChimney.getWidth()*Gdx.graphics.getDensity();
            float chimneyheight = texHouseChimney.getHeight()*Gdx.graphics.getDensity();
            batch.draw(texHouseChimney, chimneyx, chimneyy, chimneywidth, chimneyheight);
        } else if(ageInDays > 3) {
            float housex = houseX + KotoriLiveWallpaper.pixeloffset;
            float housey = houseY - texHouse[2].getHeight()* Gdx.graphics.getDensity()* 1.5f/2.3f;
            float xwidth = texHouse[2].getWidth()* Gdx.graphics.getDensity();
            float xheight = texHouse[2].getHeight()* Gdx.graphics.getDensity();
            batch.draw(texHouse[2], housex, housey, xwidth, xheight);
        } else if(ageInDays > 2) {
            float hausx = houseX + KotoriLiveWallpaper.pixeloffset;
            float hausy = houseY - texHouse[1].getHeight()* Gdx.graphics.getDensity()* SCALE/2.3f;
            float hauswidth = texHouse[1].getWidth()* Gdx.graphics.getDensity()*SCALE;
            float hausheigth = texHouse[1].getHeight()* Gdx.graphics.getDensity()*SCALE;
            batch.draw(texHouse[1], hausx, hausy, hauswidth, hausheigth);
        } else if(ageInDays > 1) {
            float hausx = houseX + KotoriLiveWallpaper.pixeloffset;
            float hausy = houseY - texHouse[0].getHeight()* Gdx.graphics.getDensity()* SCALE/2.3f;
            float hauswidth = texHouse[0].getWidth()* Gdx.graphics.getDensity()*SCALE;
            float hausheigth = texHouse[0].getHeight()* Gdx.graphics.getDensity()*SCALE;
            batch.draw(texHouse[0],hausx,hausy,hauswidth,hausheigth);
        }
    }
}
