/*
 * Runs the wallpaper's pet character. The constructor loads every sprite, animation and the speech
 * font and registers each for disposal. calculate() starts, steers and ends flights once per frame
 * and reports to KotoriCore whether a flight is running. render() draws a flying animation or the
 * pose for the core's current state, plus a shadow and a speech bubble. Position and flight
 * counters are static, so every instance shares them and a new constructor call resets them to the
 * ground at mid-screen.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;

import dk.lanlato.kotoring.KotoriCore;
import dk.lanlato.kotoring.KotoriLiveWallpaper;

/**
 * Kotori livecycle
 */
public class Kotori extends WorldPartImpl {

    /**
     * Bounds in seconds between automatic flights; generateFlyNext picks an int between them,
     * inclusive.
     */
    public static final int FLY_NEXT_MAX = 60;
    public static final int FLY_NEXT_MIN = 30;

    private static float flyNext = FLY_NEXT_MIN;

    //movement
    private static boolean flyingDirection;
    /**
     * Horizontal budget for the current leg, lowered by MOVEMENT_SPEED_X per frame, so its start
     * value equals the pixels travelled.
     */
    private static float ticketsMovementX;
    private static float ticketsMovementStartX;

    /**
     * Frame count of the current flight, lowered by 1 per frame; any non-zero value means a flight
     * is running.
     */
    private static float ticketsMovementY;
    private static float ticketsMovementStartY;
    /**
     * Pixels per calculate() call, scaled by density (density 2 gives 1.1). Gdx.graphics is read
     * when the class loads, so libGDX graphics must exist first.
     */
    private static float MOVEMENT_SPEED_X = Gdx.graphics.getDensity() * 0.55f;
    private static float MOVEMENT_SPEED_Y = Gdx.graphics.getDensity() * 0.55f;
    /**
     * Y where the flight began; the shadow is drawn from it so it stays on the ground.
     */
    private static float startPosY;
    /**
     * X before the latest horizontal step, compared with currPosX to choose the facing.
     */
    private static float lastPosX;

    //kotori position
    private static float currPosX;
    private static float currPosY;

    GlyphLayout kotoriTextGlyph = new GlyphLayout();
    /**
     * True from a touchDown in the top quarter of the screen until the next touchUp.
     */
    private boolean touchSky = false;

    private Color kotoriColor = new Color();

    Texture texFlyRight_0 = new Texture("walking_1.png");
    Texture texFlyLeft_0;
    Texture texFlyUp_0;
    Texture texShadow;
    Texture texThinkingBubbles;
    Animation<TextureRegion> aniPostures;
    Animation<TextureRegion> aniBathing;
    Animation<TextureRegion> aniFlyingLeft;
    Animation<TextureRegion> aniFlyingRight;
    Animation<TextureRegion> aniSleeping;

    Texture texSitting;
    Texture texHungry;
    Texture texSmelly;
    Texture texDead;
    Texture texTextBag;

    BitmapFont kotoriText;

    /**
     * Sprite edge length in pixels, used as both drawn width and height.
     */
    float scale;
    private float stateTime;
    private String shout;

    public Kotori() {
        addDisposeable(texFlyRight_0);

        texFlyLeft_0 = new Texture("walking_0.png");
        addDisposeable(texFlyLeft_0);

        texFlyUp_0 = new Texture("walking_4.png");
        addDisposeable(texFlyUp_0);

        texShadow = new Texture("shadow.png");
        addDisposeable(texShadow);

        texThinkingBubbles = new Texture("thinking_bubbles.png");
        addDisposeable(texThinkingBubbles);

        // Poses hold 5 seconds each and play in random order; bathing and sleeping frames hold 1
        // second each.
        aniPostures = new Animation<TextureRegion>(5,
                new TextureRegion(new Texture("posing_0.png")),
                new TextureRegion(new Texture("posing_1.png")),
                new TextureRegion(new Texture("posing_2.png"))
                );

        aniPostures.setPlayMode(Animation.PlayMode.LOOP_RANDOM);

        aniBathing = new Animation<TextureRegion>(1,
                new TextureRegion(new Texture("bathing_0.png")),
                new TextureRegion(new Texture("bathing_1.png")),
                new TextureRegion(new Texture("bathing_2.png")),
                new TextureRegion(new Texture("bathing_3.png")),
                new TextureRegion(new Texture("bathing_4.png")),
                new TextureRegion(new Texture("bathing_5.png"))
                );

        aniBathing.setPlayMode(Animation.PlayMode.LOOP_RANDOM);

        aniFlyingLeft = new Animation<TextureRegion>(0.1f,
                new TextureRegion(new Texture("walking_0.png")),
                new TextureRegion(new Texture("walking_2.png")));

        aniFlyingRight = new Animation<TextureRegion>(0.1f,
                new TextureRegion(new Texture("walking_1.png")),
                new TextureRegion(new Texture("walking_3.png")));

        aniSleeping = new Animation<TextureRegion>(1,
                new TextureRegion(new Texture("sleeping_0.png")),
                new TextureRegion(new Texture("sleeping_1.png")),
                new TextureRegion(new Texture("sleeping_2.png")),
                new TextureRegion(new Texture("sleeping_3.png"))
        );

        aniSleeping.setPlayMode(Animation.PlayMode.LOOP_RANDOM);

        // Each frame owns its own Texture, so each is registered for disposal.
        for (Animation<TextureRegion> animation : Arrays.asList(aniPostures, aniBathing, aniFlyingLeft, aniFlyingRight, aniSleeping))
            for (TextureRegion frame : animation.getKeyFrames())
                addDisposeable(frame.getTexture());

        texSitting = new Texture("sitting_1.png");
        addDisposeable(texSitting);

        texHungry = new Texture("hungry.png");
        addDisposeable(texHungry);

        texSmelly = new Texture("smelly.png");
        addDisposeable(texSmelly);

        texDead = new Texture("dead.png");
        addDisposeable(texDead);

        texTextBag = new Texture("text_bag.png");
        addDisposeable(texTextBag);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Mechanic_Pencil.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = (int) (17 * Gdx.graphics.getDensity());
        parameter.color = Color.BLACK;
        kotoriText = generator.generateFont(parameter);
        // The generated font keeps its own glyph textures, so the generator is released at once.
        generator.dispose();
        addDisposeable(kotoriText);

        // Starts with the sprite's left edge at mid-screen and its Y on the ground line, which
        // later frames keep as the lowest position.
        scale = texFlyLeft_0.getWidth() * Gdx.graphics.getDensity() * 1.2f;
        currPosX = (Gdx.graphics.getWidth() / 2);
        lastPosX = currPosX;
        currPosY = Ground.GROUND_HEIGHT - scale;
        startPosY = currPosY;
    }

    @Override
    public void restore(Context context) {
        super.restore(context);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        // Seconds since creation, fed to getKeyFrame with looping so animations keep cycling.
        stateTime += Gdx.graphics.getDeltaTime();

        // A running flight overrides whatever state the core reports.
        if (hasMovementY()) {

            if (hasMovementDirectionLeft())
                batch.draw(aniFlyingLeft.getKeyFrame(stateTime, true), currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
            else
                batch.draw(aniFlyingRight.getKeyFrame(stateTime, true), currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);

            // The shadow shrinks as Kotori rises: scale 200 at currPosY 500 gives 150.
            batch.draw(texShadow, currPosX + KotoriLiveWallpaper.pixeloffset, startPosY + 10f, scale - currPosY * 0.1f, scale - currPosY * 0.1f);

        } else {

            // On the ground the sprite follows the core's state; any other state falls back to
            // random posing.
            switch (KotoriCore.instance().getState()) {

                case DEAD:
                    batch.draw(texDead, currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;

                case SLEEPING:
                    batch.draw(aniSleeping.getKeyFrame(stateTime, true), currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;

                case SITTING:
                    batch.draw(texSitting, currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;

                case HUNGRY:
                    batch.draw(texHungry, currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;

                case SMELLY:
                    batch.draw(texSmelly, currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;

                case BATHING:
                    batch.draw(aniBathing.getKeyFrame(stateTime, true), currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;

                default:
                    batch.draw(aniPostures.getKeyFrame(stateTime, true), currPosX + KotoriLiveWallpaper.pixeloffset, currPosY, scale, scale);
                    break;
            }
        }

        batch.draw(texShadow, currPosX + KotoriLiveWallpaper.pixeloffset, startPosY + 10f, scale - currPosY * 0.1f, scale - currPosY * 0.1f);


        //shout
        if (onSecondsElapsed(1)) {
            // The shout is refreshed at most once a second; a null result hides the bubble.
            shout = KotoriCore.instance().getCurrentShout(1);
        }

        if (shout != null) {

            // If layout throws, the error is ignored and the previous layout is drawn.
            try {
                kotoriTextGlyph.setText(kotoriText, shout);
            } catch (Exception e) {
            }

            // Centers the text on currPosX with 20 px margins: width 1080, text 300 wide, currPosX
            // 1000 gives 850, then 760 because 1150 passes 1060.
            float textPosX = currPosX - kotoriTextGlyph.width / 2;
            if (textPosX < 20)
                textPosX = 20;
            else if (textPosX + kotoriTextGlyph.width > Gdx.graphics.getWidth() - 20)
                textPosX = Gdx.graphics.getWidth() - kotoriTextGlyph.width - 20;

            // Text sits 90 dp above the sprite's Y.
            float textPosY = currPosY + 90 * Gdx.graphics.getDensity();

            //text_bag
            Color c = batch.getColor();
            // The text bag is drawn at 65% alpha under the text, then alpha goes back to 1.
            batch.setColor(c.r, c.g, c.b, 0.65f);
            batch.draw(texTextBag,
                    textPosX + KotoriLiveWallpaper.pixeloffset,
                    textPosY - texTextBag.getHeight() * Gdx.graphics.getDensity(),
                    kotoriTextGlyph.width,
                    kotoriTextGlyph.height * 3
            );
            batch.setColor(c.r, c.g, c.b, 1f);

            //renderTextBubble
            batch.draw(texThinkingBubbles,
                    currPosX + KotoriLiveWallpaper.pixeloffset,
                    currPosY + 50 * Gdx.graphics.getDensity(),
                    texThinkingBubbles.getWidth() * Gdx.graphics.getDensity(),
                    texThinkingBubbles.getHeight() * Gdx.graphics.getDensity()
            );

            try {
               kotoriText.draw(batch, kotoriTextGlyph, textPosX + KotoriLiveWallpaper.pixeloffset, textPosY);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Resets the wait to 30 to 60 whole seconds.
     */
    private void generateFlyNext() {
        flyNext = MathUtils.random(FLY_NEXT_MIN, FLY_NEXT_MAX);
    }

    @Override
    public void calculate() {
        super.calculate();

        // Reports the flight state before this frame's update.
        KotoriCore.instance().setMovementBlock(hasMovementY());

        // Lowers flyNext by the frame time with 0 as the bound, so it can reach exactly 0.
        flyNext = decrement(flyNext, Gdx.graphics.getDeltaTime(), 0);

        if (KotoriCore.instance().isFlyReady()) {
            // A new flight needs the core's permission, no flight running, and either an expired
            // wait or a held touch on the sky.
            if (!hasMovementY() && (flyNext == 0 || touchSky)) {

                //calculate flight height
                if (touchSky) {
                    // A sky touch uses the full strength share of screen height and then raises
                    // strength. Each time a flight ends while the touch is held, another starts.
                    ticketsMovementY = Gdx.graphics.getHeight() * KotoriCore.instance().getStrengthLvlPercentFloat();
                    KotoriCore.instance().incrementStrengthLvl();
                } else {
                    // An automatic flight lasts between 10% of screen height and the strength
                    // share, in frames; a 2000 px screen at 0.5 allows up to 1000 frames.
                    ticketsMovementY = MathUtils.random(Gdx.graphics.getHeight() * 0.1f, Gdx.graphics.getHeight() * KotoriCore.instance().getStrengthLvlPercentFloat());
                }

                // The start value is kept so the flight can be split into a rising half and a
                // falling half.
                ticketsMovementStartY = ticketsMovementY;
                startPosY = currPosY;
                generateFlyNext();
            }
        }


        //determine Y movement
        if (hasMovementY())
            ticketsMovementY--;

        //go up and down
        if (hasMovementY() && currPosY >= Ground.GROUND_HEIGHT - scale) {
            // Rises during the first half of the count and falls after it. 1000 frames at 1.1 px
            // climb about 550 px.
            if (ticketsMovementY > ticketsMovementStartY / 2) {
                currPosY += MOVEMENT_SPEED_Y;
            } else {
                currPosY -= MOVEMENT_SPEED_Y;
            }
        }
        //stop
        else {
            // Runs every grounded frame and when a descent passes the ground line, ending the
            // flight and pinning Kotori to the ground.
            ticketsMovementY = ticketsMovementStartY = 0;
            currPosY = Ground.GROUND_HEIGHT - scale;
        }

        //determine X movement
        lastPosX = currPosX;

        // A horizontal leg is picked whenever none is active during a flight, so one flight can
        // chain several legs.
        if (hasMovementY() && ticketsMovementStartX == 0) {
            // random(5) gives 0 to 5, so 3, 4 and 5 mean right: even odds.
            flyingDirection = MathUtils.random(5) > 2;
            //calculate movement
            ticketsMovementX = MathUtils.random((int) ((Gdx.graphics.getWidth() - currPosX) / MOVEMENT_SPEED_X));
            ticketsMovementStartX = ticketsMovementX;
        }
        if (ticketsMovementX > 0)
            ticketsMovementX -= MOVEMENT_SPEED_X;

        //go left and right
        if (ticketsMovementX > 0 && hasMovementY()) {
            if (flyingDirection)
                currPosX += MOVEMENT_SPEED_X;
            else
                currPosX -= MOVEMENT_SPEED_X;

            //bump at right edge
            if (currPosX + scale > Gdx.graphics.getWidth()) {
                // Crossing an edge only flips the direction; the step already taken is kept.
                flyingDirection = false;
            }
            //bump at left edge
            else if (currPosX < 0) {
                flyingDirection = true;
            }
        } else {
            // Clearing the start value lets the next flying frame pick a new leg.
            ticketsMovementStartX = 0;
        }
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touchSky = false;
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // libGDX touch Y grows downward, so this is the top quarter of the screen.
        if (screenY < Gdx.graphics.getHeight() / 4)
            touchSky = true;
        return super.touchDown(screenX, screenY, pointer, button);
    }

    private boolean hasMovementDirectionLeft() {
        // Only a leftward step counts as left; no horizontal step draws the right-facing
        // animation.
        return lastPosX > currPosX;
    }

    private boolean hasMovementY() {
        return ticketsMovementY != 0;
    }
}
