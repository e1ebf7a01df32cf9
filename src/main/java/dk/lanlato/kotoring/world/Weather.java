/*
 * Simulates and draws the animated sky: drifting clouds, rain or snow, lightning and a rainbow,
 * each driven by countdowns measured in seconds. Each frame, render first lets the base class call
 * calculate. calculate rolls new weather, spawns and moves particles and drops those that have
 * left the screen. render then draws lightning, rainbow, rain, snow and clouds in that order. diff
 * shortens the same countdowns by the time spent away, restore must run to set the hour that gates
 * rainbows, and every texture is registered with the base class so dispose releases it.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import dk.lanlato.kotoring.KotoriCore;
import dk.lanlato.kotoring.KotoriLiveWallpaper;

import java.util.Calendar;
import java.util.Iterator;

public class Weather extends WorldPartImpl {


    /**
     * Loads the remaining textures, derives particle scales from screen density and fills the sky
     * with 0 to 10 visible clouds.
     */
    public Weather()
    {
        // Field initializers have already loaded the cloud textures, so the array is ready here;
        // passing it to the varargs overload registers each texture separately.
        addDisposeable(texClouds);
        texLightning = new Texture("lightning.png");
        addDisposeable(texLightning);
        texRainbow = new Texture("rainbow.png");
        addDisposeable(texRainbow);
        texRegRain = new TextureRegion(new Texture("rain.png"));
        texRegSnow = new TextureRegion(new Texture("snow.png"));
        // The regions wrap their own textures, so those textures are registered through getTexture
        // to be disposed with the part.
        addDisposeable(texRegRain.getTexture(), texRegSnow.getTexture());
        texBlack = new Texture("black.png");
        addDisposeable(texBlack);

        // Scales follow screen density so particles keep a similar physical size; at density 2,
        // rain draws at 4x, snow at 0.44x and the rainbow at 2.2x.
        rainScale = 2f * Gdx.graphics.getDensity();
        snowScale = 0.22f * Gdx.graphics.getDensity();
        rainbowScale = 1.1f * Gdx.graphics.getDensity();

        // generate initial clouds
        generateClouds(MathUtils.random(0, 10), true);
    }

    @Override
    public void restore(Context context) {
        super.restore(context);

        // Takes a fresh calendar so isWinter and the rainbow hour check use the time of this
        // restore, not the time of construction.
        calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // The minutes become a fraction of the hour below, so 14:30 gives 14 + 30 * 100 / 60 / 100
        // = 14.5.
        currentMinute = calendar.get(Calendar.MINUTE);
        // convert minutes to decimals
        currentHour += (currentMinute * 100f / 60f / 100f);
        currentDay = calendar.get(Calendar.DATE);
    }

    @Override
    public void render(Batch batch) {
        // The base render calls calculate, so everything drawn below already reflects this frame's
        // movement and spawning.
        super.render(batch);

        // sort of render and calculate in the same beast.. :)

        Color oldColor = batch.getColor();

        // render lightnings
        for(Lightning lightning : lightnings)
        {
            // A full-screen black layer darkens the scene with a fifth of the bolt's remaining
            // length as alpha, so a 2-second bolt starts at 0.4 and both layers fade as length
            // counts down.
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, lightning.length * 0.2f);

            batch.draw(texBlack, 0, 0,
                    Gdx.graphics.getWidth(),
                    Gdx.graphics.getHeight(),
                    0, 0,
                    Gdx.graphics.getWidth(),
                    Gdx.graphics.getHeight(), false, false);

            // The bolt itself uses its remaining length directly as alpha.
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, lightning.length);

            // Width and height are scaled, the source rectangle stays the whole texture, and the
            // horizontal flip is chosen per bolt.
            batch.draw(texLightning, lightning.x, lightning.y,
                    texLightning.getWidth() * lightning.scale,
                    texLightning.getHeight() * lightning.scale,
                    0, 0, texLightning.getWidth(),
                    texLightning.getHeight(), lightning.flipX, false);

            // Alpha is put back to 1 after each draw so later layers start opaque; the same reset
            // follows every layer below.
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 1f);
        }

        if(rainbow) {
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 0.4f);
            // Centred horizontally with its top edge on the screen's top edge, drawn at 40%
            // opacity.
            batch.draw(texRainbow,
                    Gdx.graphics.getWidth()/2 - (((texRainbow.getWidth() * rainbowScale) / 2f)),
                    Gdx.graphics.getHeight() - (texRainbow.getHeight() * rainbowScale),
                    texRainbow.getWidth() * rainbowScale,
                    texRainbow.getHeight() * rainbowScale, 0, 0,
                    texRainbow.getWidth(), texRainbow.getHeight(), false, false);
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 1f);
        }

        // render rain
        for(Raindrop rainDrop : rainDrops)
        {
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 0.4f);
            // Each drop is scaled by rainScale and turned by the shared rainRotation around the
            // region's top-right corner, because the origin passed equals the region size.
            batch.draw(texRegRain, rainDrop.x, rainDrop.y,
                    texRegRain.getRegionWidth(), texRegRain.getRegionHeight(),
                    texRegRain.getRegionWidth(), texRegRain.getRegionHeight(),
                    rainScale, rainScale, rainRotation, false);
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 1f);
        }

        // render snow
        for(Snowflake snowFlake : snowFlakes)
        {
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 0.8f);
            // All flakes share snowRotation, but directionRotation negates it, so about half of
            // them spin the other way.
            batch.draw(texRegSnow, snowFlake.x, snowFlake.y,
                    texRegSnow.getRegionWidth(), texRegSnow.getRegionHeight(),
                    texRegSnow.getRegionWidth(), texRegSnow.getRegionHeight(),
                    snowScale, snowScale, snowRotation *
                            (snowFlake.directionRotation ? -1 : 1), false);
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 1f);
        }

        // render clouds
        for(Cloud cloud: clouds)
        {
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 0.8f);

            // Clouds are shifted right by a quarter of KotoriLiveWallpaper.pixeloffset, and
            // cloud.y is measured down from the top edge; drawn size is texture size times density
            // times the cloud's own scale.
            batch.draw(cloud.texture, cloud.x +
                    (KotoriLiveWallpaper.pixeloffset / 4f), Gdx.graphics.getHeight() - cloud.y,
                    cloud.texture.getWidth() * Gdx.graphics.getDensity() * cloud.scale,
                    cloud.texture.getHeight() * Gdx.graphics.getDensity() * cloud.scale, 0, 0,
                    cloud.texture.getWidth(), cloud.texture.getHeight(),
                    cloud.flipX, cloud.flipY);

            batch.setColor(oldColor.r, oldColor.g, oldColor.b, 1f);
        }
    }

    @Override
    public void calculate() {
        super.calculate();

        // shout every 2 seconds about the weather
        if(onSecondsElapsed(2))
        {
            // onSecondsElapsed uses the counter that the base render lowers, so a shout fires at
            // most once per 2 seconds, and rain is checked before snow.
            if(rainTickets > 0)
                KotoriCore.instance().makeShout("Raining raining... when is it gonna stop!");
            else
            if (snowTickets > 0)
                KotoriCore.instance().makeShout("It's snowing!");
        }

        // Calculate in precipitation
        generatePrecipitation();

        // calculate lightning
        if(lightningTickets > 0)
        {
            // The storm countdown falls by frame time and clamps at 0, which stops new bolts once
            // its seconds run out.
            lightningTickets = decrement(lightningTickets, Gdx.graphics.getDeltaTime(), 0);

            // next lightning
            if(TimeUtils.nanoTime() - lightningLastSpawn > MathUtils.random(
                    1000000000f,
                    110000000000f))
            {
                // A bolt spawns once more than a random 1 to 110 seconds, in nanoseconds, has
                // passed since the last one; the threshold is drawn again on every frame.
                Lightning lightning = new Lightning();
                lightning.scale = Gdx.graphics.getDensity() *
                        MathUtils.random(LIGHTNING_SCALE_MIN, LIGHTNING_SCALE_MAX);
                // x ranges from one unscaled texture width left of the screen to one width short
                // of the right edge.
                lightning.x = MathUtils.random(-texLightning.getWidth(),
                        Gdx.graphics.getWidth() - texLightning.getWidth());
                // Setting y to the screen height minus the scaled height / 1.2 leaves the bolt's
                // top sixth above the screen; a 600 px bolt sits at height - 500 and reaches 100
                // px past the top.
                lightning.y = Gdx.graphics.getHeight() -
                        (texLightning.getHeight() * lightning.scale / 1.2f);
                // length is both the remaining seconds of the flash and its alpha.
                lightning.length = MathUtils.random(LIGHTNING_LENGTH_MIN, LIGHTNING_LENGTH_MAX);
                lightning.flipX = MathUtils.randomBoolean();

                lightnings.add(lightning);
                lightningLastSpawn = TimeUtils.nanoTime();
            }
        }

        // Bolts whose length has gone negative are removed, and the rest lose this frame's delta,
        // so a bolt lasts roughly its starting length in seconds.
        Iterator<Lightning> lightningIterator = lightnings.iterator();
        while(lightningIterator.hasNext())
        {
            Lightning lightning = lightningIterator.next();

            if(lightning.length < 0)
                lightningIterator.remove();

            lightning.length -= Gdx.graphics.getDeltaTime();
        }

        // calculate raindrops
        if(rainTickets > 0)
        {
            rainTickets = decrement(rainTickets, Gdx.graphics.getDeltaTime(), 0);
            // The rainbow lives only while rain lasts and is cleared once rainTickets reaches 0.
            rainbow = rainbow && rainTickets > 0;

            // Drops spawn at most once every 0.09 seconds (90,000,000 ns).
            if(TimeUtils.nanoTime() - rainLastSpawn > 90000000f)
            {
                Raindrop raindrop = new Raindrop();
                // Drops start up to 200 px left of the screen because they drift right as they
                // fall, and one scaled region height above the top edge.
                raindrop.x = MathUtils.random(-200, Gdx.graphics.getWidth());
                raindrop.y = Gdx.graphics.getHeight() + (texRegRain.getRegionHeight() * rainScale);

                //Raindrop add
                rainDrops.add(raindrop);
                rainLastSpawn = TimeUtils.nanoTime();
            }
        }

        Iterator<Raindrop> rainDropIterator = rainDrops.iterator();
        while(rainDropIterator.hasNext())
        {
            Raindrop rainDrop = rainDropIterator.next();
            // Drops fall 288 and drift right 28 density-scaled pixels per second; at density 2 and
            // 60 fps that is 9.6 px down and about 0.93 px right per frame.
            rainDrop.y -= Gdx.graphics.getDensity() * 288f * Gdx.graphics.getDeltaTime();
            rainDrop.x += Gdx.graphics.getDensity() * 28f * Gdx.graphics.getDeltaTime();

            // A drop is removed once its y falls below 0, the bottom of the screen.
            if(rainDrop.y < 0)
                rainDropIterator.remove();
        }

        // calculate snowflakes
        if(snowTickets > 0)
        {
            snowTickets = decrement(snowTickets, Gdx.graphics.getDeltaTime(), 0);

            // Flakes spawn at most once every 0.15 seconds.
            if(TimeUtils.nanoTime() - snowLastSpawn > 150000000f)
            {
                Snowflake snowflake = new Snowflake();
                snowflake.x = MathUtils.random(-200, Gdx.graphics.getWidth());
                snowflake.y = Gdx.graphics.getHeight() + (texRegSnow.getRegionHeight() * snowScale);
                snowflake.directionX = MathUtils.randomBoolean();
                snowflake.directionRotation = MathUtils.randomBoolean();

                //Snowflake add
                snowFlakes.add(snowflake);
                snowLastSpawn = TimeUtils.nanoTime();
            }
        }

        Iterator<Snowflake> snowFlakeIterator = snowFlakes.iterator();
        while(snowFlakeIterator.hasNext())
        {
            Snowflake snowflake = snowFlakeIterator.next();

            // Flakes fall 30 and drift 3 density-scaled pixels per second, moving left when
            // directionX is true.
            snowflake.y -= Gdx.graphics.getDensity() * 30f * Gdx.graphics.getDeltaTime();
            snowflake.x += (Gdx.graphics.getDensity() * 3f * Gdx.graphics.getDeltaTime())
                    * (snowflake.directionX ? -1 : 1);

            if(MathUtils.randomBoolean(0.001f)) // 0.1% chance for the snowflake the change direction
                snowflake.directionX = !snowflake.directionX;

            if(snowflake.y < 0)
                snowFlakeIterator.remove();
        }

        // The shared spin advances one degree per frame rather than per second, so it turns faster
        // at higher frame rates, and only while flakes exist.
        if(snowFlakes.size > 0)
            snowRotation += 1f;

        // calculate clouds
        generateClouds(1, false);

        // The generateClouds(1, false) call above either adds one off-screen cloud, when cloudNext
        // has reached 0, or counts cloudNext down; a cloud is dropped once its x passes the right
        // edge by its full scaled width.
        Iterator<Cloud> cloudIterator = clouds.iterator();
        while(cloudIterator.hasNext())
        {
            Cloud cloud = cloudIterator.next();

            // move cloud
            cloud.x += (cloud.speed * Gdx.graphics.getDensity()) * Gdx.graphics.getDeltaTime();

            // remove cloud if gone
            if(cloud.x > Gdx.graphics.getWidth() + (cloud.texture.getWidth() * Gdx.graphics.getDensity()
                    * cloud.scale))
                cloudIterator.remove();
        }
    }

    /**
     * Catches up on time away by cutting every countdown by the elapsed seconds, clamped at 0, so
     * a long absence ends a storm; particles are left as they were, and a gap over 180 seconds
     * replaces the sky with 1 to 10 visible clouds.
     */
    @Override
    public void diff(long timeDeltaInSeconds) {
        // iterate all ticket based events
        lightningTickets = decrement(lightningTickets, timeDeltaInSeconds, 0);
        rainTickets = decrement(rainTickets, timeDeltaInSeconds, 0);
        snowTickets = decrement(snowTickets, timeDeltaInSeconds, 0);
        precipitationNext = decrement(precipitationNext, timeDeltaInSeconds, 0);
        cloudNext = decrement(cloudNext, timeDeltaInSeconds, 0);
        // Same rule as in calculate: no rain left means no rainbow.
        rainbow = rainbow && rainTickets > 0;

        // large diff? give some activity in the clouds
        if(timeDeltaInSeconds > 180)
            generateClouds(MathUtils.random(1, 10), true);
    }

    /**
     * Counts November through March as winter, using the calendar taken at construction or at the
     * last restore.
     */
    private boolean isWinter()
    {
        return calendar.get(Calendar.MONTH) == Calendar.NOVEMBER ||
                calendar.get(Calendar.MONTH) == Calendar.DECEMBER ||
                calendar.get(Calendar.MONTH) == Calendar.JANUARY ||
                calendar.get(Calendar.MONTH) == Calendar.FEBRUARY ||
                calendar.get(Calendar.MONTH) == Calendar.MARCH;
    }
    /**
     * Rolls for new weather only when clouds exist, no rain or snow is running and the
     * precipitationNext wait is 0; otherwise it counts that wait down by frame time. After a roll,
     * won or lost, the next wait is set to 0 to 7200 seconds, and a wait of 0 lets the next frame
     * roll again.
     */
    private void generatePrecipitation()
    {
        // don't generate precipitation with no clouds or if precipitation is current going or next tick
        // is set
        if(clouds.size < 1 || precipitationNext != 0 ||
                rainTickets != 0 ||
                snowTickets != 0)
            precipitationNext = decrement(precipitationNext, Gdx.graphics.getDeltaTime(),0);
        else
        {
            // 50% chance for a generating a precipitation
            if(MathUtils.randomBoolean())
            {
                // randomize precipitation
                float precipitationTickets = MathUtils.random(PRECIPITATION_TICKETS_MIN,
                        PRECIPITATION_TICKETS_MAX);

                // 50% chance for snow (but only in winter)
                if(isWinter() && MathUtils.randomBoolean())
                {
                    // Snow lasts 120 to 600 seconds, and its shared spin restarts from 0.
                    snowTickets = precipitationTickets;
                    this.snowRotation = 0;
                }
                else
                {
                    // give some rain then
                    rainTickets = precipitationTickets;
                    // Each shower keeps one angle, 65 to 90 degrees; the rainbow roll below needs
                    // currentHour strictly between 7 and 18, and currentHour stays 0 until restore
                    // runs.
                    rainRotation = MathUtils.random(RAIN_ROTATION_MIN, RAIN_ROTATION_MAX);

                    // 50% chance to having lightning when rain
                    if(MathUtils.randomBoolean())
                    {
                        // Lightning gets the rain's duration, so bolts stop when the rain does.
                        this.lightningTickets = precipitationTickets;
                    }

                    // 50% chance for a rainbow if it's between 7-18 o'clock
                    this.rainbow = MathUtils.randomBoolean() &&
                            currentHour < 18 && currentHour > 7;
                }
            }

            // generate some ticks for the whole weather event - both rain and snow
            precipitationNext = MathUtils.random(PRECIPITATION_NEXT_MIN, PRECIPITATION_NEXT_MAX);
        }
    }

    /**
     * Adds clouds to the shared list. With generateVisible, the list is emptied first and clouds
     * are scattered across the visible width; otherwise they start off the left edge and drift in.
     * Batches larger than one always run, a single cloud is added only when cloudNext has reached
     * 0, each run draws a new wait of 0 to 60 seconds, and the list never grows past 10 here.
     */
    private void generateClouds(int numberOfCloudsToGenerate, boolean generateVisible)
    {
        // generate a specific amount of clouds based on how many were requested

        if(generateVisible)
            clouds.clear();

        if(cloudNext == 0 || numberOfCloudsToGenerate > 1)
        {
            for(int x = 0; x < numberOfCloudsToGenerate; ++x)
            {
                // Requests beyond the cap of 10 are skipped without ending the loop.
                if(clouds.size >= 10)
                    continue;

                Cloud cloud = new Cloud();

                // pick random texture and randomize scale
                cloud.texture = texClouds[MathUtils.random(0, texClouds.length - 1)];
                cloud.scale = MathUtils.random(1f,1.4f);

                if(generateVisible)
                    cloud.x = MathUtils.random(-(cloud.texture.getWidth() * Gdx.graphics.getDensity()
                    * cloud.scale), Gdx.graphics.getWidth());
                else
                    cloud.x = -(2 * cloud.texture.getWidth() * Gdx.graphics.getDensity()
                    * cloud.scale);
                // Scaled height plus up to a quarter of it, so when drawn at screen height minus
                // y, the cloud's top edge sits between 0 and a quarter of its height below the
                // screen top.
                cloud.y = (cloud.texture.getHeight() *
                        Gdx.graphics.getDensity() * cloud.scale) +
                        (MathUtils.random(cloud.texture.getHeight() *
                        Gdx.graphics.getDensity() * cloud.scale) / 4f);

                // Speed is multiplied by density when moving, so at density 1 crossing a 1080 px
                // screen takes roughly 2 to 12 minutes.
                cloud.speed = MathUtils.random(1.45f, 9.15f);
                cloud.flipX = MathUtils.randomBoolean();
                cloud.flipY = false;

                clouds.add(cloud);
            }

            // generate a few cloud ticks to the next cloud for the stream
            cloudNext = MathUtils.random(CLOUD_NEXT_MIN, CLOUD_NEXT_MAX);
        }
        else
        {
            // ignore generating right now, just tick down
            cloudNext = decrement(cloudNext, Gdx.graphics.getDeltaTime(),0);
        }
    }

    // cloud constants
    public static final int CLOUD_NEXT_MIN = 0;
    /**
     * Wait between single clouds, in seconds, counted down by frame time.
     */
    public static final int CLOUD_NEXT_MAX = 60;

    // rain constants
    public static final int RAIN_ROTATION_MIN = 65;
    /**
     * Rain angle bounds in degrees, passed to the batch as rotation.
     */
    public static final int RAIN_ROTATION_MAX = 90;

    // precipitation constants
    public static final int PRECIPITATION_NEXT_MIN = 0;
    public static final int PRECIPITATION_NEXT_MAX = 120 * 60; // 120 minutes
    public static final int PRECIPITATION_TICKETS_MIN = 2 * 60; // 2 minutes
    public static final int PRECIPITATION_TICKETS_MAX = 10 * 60; // 10 minutes

    // lightning constants
    public static final float LIGHTNING_SCALE_MIN = 0.5f;
    /**
     * Lightning scale is further multiplied by density, and length is seconds that also serve as
     * alpha.
     */
    public static final float LIGHTNING_SCALE_MAX = 1f;
    public static final float LIGHTNING_LENGTH_MIN = 0.5f;
    public static final float LIGHTNING_LENGTH_MAX = 2f;

    /**
     * Hour of day with minutes as a fraction, such as 14.5; set only in restore.
     */
    float currentHour;
    float currentMinute;
    float currentDay;

    // date - used to calculate chances for the weather
    Calendar calendar = Calendar.getInstance();

    // precipitation
    float precipitationNext = 0;

    // lightning
    Texture texLightning;
    /**
     * Seconds of storm left; bolts spawn only while this is positive.
     */
    float lightningTickets = 0;
    /**
     * Nanosecond timestamp of the last bolt, held in a float.
     */
    float lightningLastSpawn = 0;

    class Lightning
    {
        float x;
        float y;
        float scale;
        float length;
        boolean flipX;
    }
    private Array<Lightning> lightnings = new Array<>();

    // rain
    TextureRegion texRegRain;
    /**
     * Seconds of rain left; drops already spawned keep falling after it reaches 0.
     */
    float rainTickets = 0;
    float rainLastSpawn = 0;
    private float rainScale;
    /**
     * One angle shared by all drops, replaced at the start of each shower.
     */
    float rainRotation = 85;
    Texture texRainbow;
    /**
     * Cleared whenever rainTickets is 0 at a check in calculate or diff.
     */
    boolean rainbow = false;
    float rainbowScale;
    /**
     * Stretched over the whole screen as the dark layer of a lightning flash.
     */
    Texture texBlack;

    /**
     * Only position is stored per drop; scale and angle are shared fields of the enclosing class.
     */
    class Raindrop
    {
        float x;
        float y;
    }

    private Array<Raindrop> rainDrops = new Array<>();

    // snow
    TextureRegion texRegSnow;
    float snowTickets = 0;
    float snowLastSpawn = 0;
    private float snowScale;
    /**
     * Degrees of spin shared by all flakes, reset to 0 when snow starts.
     */
    float snowRotation = 85;

    /**
     * directionX true moves the flake left, and directionRotation true reverses the shared spin.
     */
    class Snowflake
    {
        float x;
        float y;

        boolean directionX;
        boolean directionRotation;
    }

    private Array<Snowflake> snowFlakes = new Array<>();

    // clouds
    float cloudNext = 0;

    /**
     * Two of the fourteen entries load the same image, so that look is picked twice as often.
     */
    Texture[] texClouds = {
            new Texture("cloud_3.png"),
            new Texture("cloud_3.png"),
            new Texture("cloud_4.png"),
            new Texture("cloud_5.png"),
            new Texture("cloud_6.png"),
            new Texture("cloud_7.png"),
            new Texture("cloud_8.png"),
            new Texture("cloud_9.png"),
            new Texture("cloud_10.png"),
            new Texture("cloud_11.png"),
            new Texture("cloud_12.png"),
            new Texture("cloud_13.png"),
            new Texture("cloud_14.png"),
            new Texture("cloud_15.png")};

    /**
     * x is the left edge in screen pixels before the parallax shift, y is the distance from the
     * screen top down to the drawing origin, and speed times density gives pixels per second.
     */
    class Cloud
    {
        Texture texture;
        float x;
        float y;
        float scale;
        float speed;
        boolean flipX;
        boolean flipY;
    }
    private Array<Cloud> clouds = new Array<>();
}
