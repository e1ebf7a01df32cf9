/*
 * Draws the sky by time of day. From just after 07:00 until 18:00 it draws a sun with two layers
 * of rotating, pulsing rays; at other hours it draws a blue tint, a star strip, the moon and one
 * rotating ray layer. restore reads the clock once as a fractional hour and turns it into
 * horizontal positions. calculate advances the fader and rotation that both ray drawings read in
 * render.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;

public class SunAndMoon extends WorldPartImpl
{
	/**
	 * Each range has equal ends (0.4 to 0.4, 1.0 to 1.0), so calculate's random picks always give
	 * 0.4 and 1.0 and the fader swings between them.
	 */
	public static final float SUN_RAYS_FADER_MIN_MIN = 0.4f;
	public static final float SUN_RAYS_FADER_MIN_MAX = 0.4f;
	public static final float SUN_RAYS_FADER_MAX_MAX = 1.0f;
	public static final float SUN_RAYS_FADER_MAX_MIN = 1.0f;
	
	Calendar calendar = Calendar.getInstance();
	float currentHour, currentMinute, currentDay;
	
	TextureRegion texRegSunRays;
	TextureRegion texRegMoonRays;
	TextureRegion texRegSun;
	TextureRegion[] texRegMoonPhases;
	TextureRegion texRegStars;
	TextureRegion texRegSkyShading;
		
	float sunPosX, sunPosY;
	float sunRayPosX, sunRayPosY;
	float sunRayDensity, sunRayWidth, sunRayHeight, sunRayScale;
	float sunWidth, sunHeight;
	private float sunRaysFaderMin = SUN_RAYS_FADER_MIN_MIN;
	private float sunRaysFaderMax = SUN_RAYS_FADER_MAX_MIN;
		
	float moonPosX, moonPosY;
	float moonRayDensity, moonRayWidth, moonRayHeight, moonRayScale;
	float moonRayPosX, moonRayPosY;
	float moonWidth, moonHeight;
	
	float starsPosX, starsPosY;
	float starsWidth, starsHeight;
	
	TextureRegion texCurrentMoon;
	/**
	 * Initialised from sunRaysFaderMax, which is declared above, so it starts at 1.0 and the first
	 * calculate turns it downward.
	 */
	private float sunRaysFaderCounter = sunRaysFaderMax;
	private boolean sunRaysFaderCounterUp = true;
	private float sunRaysRotation = 0;
	
	public SunAndMoon()
	{
		texRegSunRays = new TextureRegion(new Texture("sun_rays4.png"));
		texRegMoonRays = new TextureRegion(new Texture("moon_rays4.png"));
		
		texRegSun = new TextureRegion(new Texture("sun.png"));
		
		texRegMoonPhases = new TextureRegion[] 
		{
			new TextureRegion(new Texture("moon.png")),
			new TextureRegion(new Texture("moon_2.png"))
		};
		
		final Texture texStars = new Texture("stars.png");
		texRegStars = new TextureRegion(texStars);
		
		final Texture texSkyShading = new Texture("sky_blue.png");
		texRegSkyShading = new TextureRegion(texSkyShading);
		addDisposeable(texRegSunRays.getTexture(), texRegMoonRays.getTexture(), texRegSun.getTexture(),
				texRegMoonPhases[0].getTexture(), texRegMoonPhases[1].getTexture(), texStars, texSkyShading);
		
		//Allow stars texture to wrap horizontally.
		texStars.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		// The region is as many texels wide as the screen has pixels, and with Repeat wrap the
		// stars tile across it. The drawn width is that count times density.
		texRegStars.setRegion(0, 0, Gdx.graphics.getWidth(), texStars.getHeight());
		
		starsWidth = texRegStars.getRegionWidth()*Gdx.graphics.getDensity();
		starsHeight = texRegStars.getRegionHeight()*Gdx.graphics.getDensity();
		
		//Setup moon phase
		texCurrentMoon = texRegMoonPhases[currentDay < 15 ? 0 : 1];
		
		moonWidth = texCurrentMoon.getRegionWidth()*Gdx.graphics.getDensity();
		moonHeight = texCurrentMoon.getRegionHeight()*Gdx.graphics.getDensity();
		
		moonRayScale = 2.30f;
		moonRayDensity = moonRayScale*Gdx.graphics.getDensity();
		
		moonRayWidth = texRegMoonRays.getRegionWidth()*moonRayDensity;
		moonRayHeight = texRegMoonRays.getRegionHeight()*moonRayDensity;
		
		sunWidth = (texRegSun.getRegionWidth()*Gdx.graphics.getDensity());
		sunHeight = (texRegSun.getRegionHeight()*Gdx.graphics.getDensity());
	}
	
	@Override
	public void restore(final Context context) 
	{
		super.restore(context);
		
		calendar = Calendar.getInstance();
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
	    currentMinute = calendar.get(Calendar.MINUTE);
	    // Adds the minutes as minute/59, since the ×100 and ÷100 cancel. For example, 18:30 gives
	    // 18 + 30/59 ≈ 18.51, and minute 59 adds a whole hour.
	    currentHour = currentHour+(((currentMinute*100f)/59f)/100f);
	    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	    
		starsPosX = 0;
		starsPosY = Gdx.graphics.getHeight()-starsHeight;
		
		// The moon is reset to the first phase here, and the constructor also picked the first
		// phase because currentDay was still 0 there.
		texCurrentMoon = texRegMoonPhases[0];
		// Maps the night onto a 24-hour scale of the width, subtracting 12 from 18 on and adding
		// 14 before. For example, 20.0 gives 8/24 (a third of the width) and 6.0 gives 20/24. The
		// moon is drawn ending at moonPosX.
		moonPosX = ((currentHour >= 18 ? currentHour-12 : currentHour+14)*100f)/24f*Gdx.graphics.getWidth()/100f;
		moonPosY = Gdx.graphics.getHeight()-(moonHeight*1.2f);
		
		// Centres the rays on the moon's centre, which lies half a moon width left of moonPosX.
		moonRayPosX = (moonPosX-(moonRayWidth/2f))-(moonWidth/2f);
		moonRayPosY = (moonPosY-(moonRayHeight/2f))+(moonHeight/2f);
		
		// Subtracts 7 before 8 and adds 10 after 17. The added half width and render's offset of
		// one width leave the sun's centre at hour/24 of the width, so noon is mid-screen. Between
		// 17 and 18 the result lies past the right edge, e.g. 17.5 gives 27.5/24.
		sunPosX = (currentHour > 17 ? (currentHour+10) : (currentHour < 8 ? (currentHour-7) : currentHour))*100f/24f*Gdx.graphics.getWidth()/100f+(sunWidth/2f);
		
		// In portrait the whole sun sits 1.2 heights below the top; in landscape its upper half is
		// above the screen.
		if(isOrientationPortrait())
		{
			sunPosY = Gdx.graphics.getHeight()-(sunHeight*1.2f);
		}
		else
		{
			sunPosY = Gdx.graphics.getHeight()-(sunHeight/2f);
		}
	}
	
	@Override
	public void render(final Batch batch)
	{
		super.render(batch);
		
		final Color c = batch.getColor();
		
		// Because the hour is fractional, 07:00 exactly still counts as night but 07:01 (≈7.02) is
		// day.
		if(currentHour >= 18 || currentHour <= 7)
		{
			//draw moon
			batch.setColor(c.r, 0, 0.5f, 0.2f);
			batch.draw(texRegSkyShading, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			batch.setColor(c.r, c.g, c.b, 1.0f);
			
			batch.draw(texRegStars, starsPosX, starsPosY, starsWidth, starsHeight);
			
			batch.draw(texCurrentMoon, moonPosX-moonWidth, moonPosY, moonWidth, moonHeight);
			
			// With the fader between 0.4 and 1.0, the moon rays' alpha runs from 0.36 to 0.6.
			batch.setColor(c.r, c.g, c.b, 0.2f+(0.4f*sunRaysFaderCounter));
			batch.draw(texRegMoonRays, moonRayPosX, moonRayPosY, moonRayWidth/2, moonRayHeight/2, moonRayWidth, moonRayHeight, 1, 1, sunRaysRotation*-1);
			batch.setColor(c.r, c.g, c.b, 1.0f);
		}
		else 
		{
			//draw sun
			batch.setColor(c.r, c.g, c.b, 0.3f);
			// By day the sky texture starts one region height above the bottom, at 0.3 alpha.
			batch.draw(texRegSkyShading, 0, texRegSkyShading.getRegionHeight(), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			batch.setColor(c.r, c.g, c.b, 1.0f);
			
			batch.draw(texRegSun, sunPosX-(sunWidth), sunPosY, sunWidth, sunHeight);
			
			//Draw second part of sun rays first since it needs to be drawn below first sun rays
			sunRayScale = 1.85f+(1.0f*sunRaysFaderCounter);
			// The back layer's scale of 1.85 plus the fader gives 2.25 to 2.85 times density, with
			// alpha 0.12 to 0.3. Sizes are recomputed each frame because they follow the fader.
			sunRayDensity = sunRayScale*Gdx.graphics.getDensity();
			sunRayWidth = texRegSunRays.getRegionWidth()*sunRayDensity;
			sunRayHeight = texRegSunRays.getRegionHeight()*sunRayDensity;
			
			sunRayPosX = (sunPosX-(sunRayWidth/2f))-(sunWidth/2f);
			sunRayPosY = (sunPosY-(sunRayHeight/2f))+(sunHeight/2f);
			
			batch.setColor(c.r, c.g, c.b, (sunRaysFaderCounter)*0.3f);
			batch.draw(texRegSunRays, sunRayPosX, sunRayPosY, sunRayWidth/2, sunRayHeight/2, sunRayWidth, sunRayHeight, 1, 1, sunRaysRotation);
			
			//Draw first part of sun rays above second part 
			sunRayScale = 0.85f;
			// The front layer keeps a fixed 0.85 scale, has alpha 0.5 to 0.8 and turns the
			// opposite way.
			sunRayDensity = sunRayScale*Gdx.graphics.getDensity();
			sunRayWidth = texRegSunRays.getRegionWidth()*sunRayDensity;
			sunRayHeight = texRegSunRays.getRegionHeight()*sunRayDensity;
			
			sunRayPosX = (sunPosX-(sunRayWidth/2f))-(sunWidth/2f);
			sunRayPosY = (sunPosY-(sunRayHeight/2f))+(sunHeight/2f);
			
			batch.setColor(c.r, c.g, c.b, 0.3f+(0.5f*sunRaysFaderCounter));
			batch.draw(texRegSunRays, sunRayPosX, sunRayPosY, sunRayWidth/2, sunRayHeight/2, sunRayWidth, sunRayHeight, 1, 1, sunRaysRotation*-1);
			
			batch.setColor(c.r, c.g, c.b, 1.0f);
		}
	}
	
	@Override
	public void calculate() 
	{
		super.calculate();
		
		// Reaching either bound clamps the counter there, flips its direction and re-rolls that
		// bound.
		if(sunRaysFaderCounter >= sunRaysFaderMax)
		{
			sunRaysFaderCounter = sunRaysFaderMax;
			sunRaysFaderCounterUp = false;
			
			sunRaysFaderMax = MathUtils.random(SunAndMoon.SUN_RAYS_FADER_MAX_MIN, SunAndMoon.SUN_RAYS_FADER_MAX_MAX);
		}
		else if(sunRaysFaderCounter <= sunRaysFaderMin)
		{
			sunRaysFaderCounter = sunRaysFaderMin;
			sunRaysFaderCounterUp = true;
			
			sunRaysFaderMin = MathUtils.random(SunAndMoon.SUN_RAYS_FADER_MIN_MIN, SunAndMoon.SUN_RAYS_FADER_MIN_MAX);
		}
		
		if(sunRaysFaderCounterUp)
		{
			// At 0.05 per second, crossing from 0.4 to 1.0 takes 12 seconds.
			sunRaysFaderCounter += (Gdx.graphics.getDeltaTime()*0.05f);
		}
		else
		{
			sunRaysFaderCounter -= (Gdx.graphics.getDeltaTime()*0.05f);
		}
		
		// Rotation grows 4 degrees per second and returns to 0 once past 360.
		if(sunRaysRotation > 360)
		{
			sunRaysRotation = 0;
		}
		
		sunRaysRotation += Gdx.graphics.getDeltaTime()*4;
	}
}
