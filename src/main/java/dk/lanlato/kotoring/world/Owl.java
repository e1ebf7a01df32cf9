/*
 * Draws an owl on a branch near the right edge with a thought bubble and a line of text fetched
 * from KotoriCore. The constructor loads the textures and the font and registers each of them with
 * addDisposeable. restore lays out positions from the screen size and reads the hour. render
 * advances the animation clock and draws the branch and owl at 0.8 alpha. It then refreshes the
 * shout whenever the inherited onSecondsElapsed(1) check passes, and centres, clamps and draws the
 * text over a stretched background.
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

import dk.lanlato.kotoring.KotoriCore;

import java.util.Calendar;

public class Owl extends WorldPartImpl
{
	private float owlPosX;
	private float owlPosY;
	private float branchPosX;
	private float branchPosY;
	private float thinkingBublesPosY;
	/**
	 * Set only after the text is drawn, so each frame's background uses the value from the last
	 * frame that drew text, and 0 before that.
	 */
	private float textPosY;
	
	GlyphLayout owlTextGlyph = new GlyphLayout();
	private Texture texBranch = new Texture("branch.png");
	private Texture texThinkingBubbles, texTextBag;
	
	private Animation<TextureRegion> aniOwl;
	private final float branchWidth, branchHeight;
	private final float owlWidth, owlHeight;
	
	private float thinkingBublesWidth, thinkingBublesHeight;
	
	private Calendar calendar;
	private int currentHour;
	private float deltaTime;
	
	private final BitmapFont owlText;
	private String shout;
	
	public Owl()
	{
		addDisposeable(texBranch);
		
		texThinkingBubbles = new Texture("thinking_bubbles.png");
		addDisposeable(texThinkingBubbles);
		
		texTextBag = new Texture("text_bag.png");
		addDisposeable(texTextBag);
		
		// Four frames of 3 seconds each; the frame textures are created inline, so they are
		// registered for disposal by walking the key frames below.
		aniOwl = new Animation<TextureRegion>(3,
				new TextureRegion(new Texture("owl1.png")),
				new TextureRegion(new Texture("owl2.png")),
				new TextureRegion(new Texture("owl3.png")),
				new TextureRegion(new Texture("owl4.png"))
				);
				
		// LOOP_RANDOM shows a randomly chosen frame each time a new 3-second slot begins, instead
		// of cycling in order.
		aniOwl.setPlayMode(Animation.PlayMode.LOOP_RANDOM);
		for (TextureRegion frame : aniOwl.getKeyFrames())
			addDisposeable(frame.getTexture());
		
		// Sizes scale texture pixels by screen density; the branch is shrunk to 90% and the owl
		// kept at full size.
		branchWidth = (texBranch.getWidth()*Gdx.graphics.getDensity())*0.90f;
		branchHeight = (texBranch.getHeight()*Gdx.graphics.getDensity())*0.90f;

		owlWidth = (aniOwl.getKeyFrame(0).getRegionWidth()*Gdx.graphics.getDensity())*1.0f;
		owlHeight = (aniOwl.getKeyFrame(0).getRegionHeight()*Gdx.graphics.getDensity())*1.0f;
		
		thinkingBublesWidth = (texThinkingBubbles.getWidth()*Gdx.graphics.getDensity());
		thinkingBublesHeight = (texThinkingBubbles.getHeight()*Gdx.graphics.getDensity());
		
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Mechanic_Pencil.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = (int)(17*Gdx.graphics.getDensity());
        parameter.color = Color.BLACK;

        owlText = generator.generateFont(parameter);
        generator.dispose();
		
		addDisposeable(owlText);
	}
	
	@Override
	public void restore(final Context context) 
	{
		super.restore(context);
		
		// The branch starts at the width minus 1/1.1 of its own width, so about 9% of it hangs
		// past the right edge. For example, a 550-pixel branch on a 1080 screen starts at x 580
		// and ends at 1130.
		branchPosX = Gdx.graphics.getWidth()-(branchWidth/1.1f);
		branchPosY = (Gdx.graphics.getHeight()/2.5f)-(owlHeight/2.0f);
		
		owlPosX = Gdx.graphics.getWidth()-(owlWidth*1.3f);
		owlPosY = (Gdx.graphics.getHeight()/2.5f)-(owlHeight/1.9f);
		
		
		// Centres the bubble vertically on the owl's top edge.
		thinkingBublesPosY = owlPosY+owlHeight - (thinkingBublesHeight/2.0f);
		
		calendar = Calendar.getInstance();
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	@Override
	public void render(final Batch batch)
	{
		super.render(batch);
		
		deltaTime += Gdx.graphics.getDeltaTime();
		
		final Color c = batch.getColor();
		
		// Only hours 10 through 13 draw, and the hour changes only when restore runs again. The
		// clock is advanced above this check, so the animation keeps running while hidden.
		if(currentHour < 10 || currentHour > 13)
		{
			return;
		}
		
		batch.setColor(c.r, c.g, c.b, 0.8f);
		batch.draw(texBranch, branchPosX, branchPosY, branchWidth, branchHeight);
		batch.draw(aniOwl.getKeyFrame(deltaTime, true), owlPosX, owlPosY, owlWidth, owlHeight);
		batch.setColor(c.r, c.g, c.b, 1.0f);
		
		if(onSecondsElapsed(1))
		{
			shout = KotoriCore.instance().getCurrentOwlShout(1);
		}
		
		if(shout != null)
		{
			try
			{
				owlTextGlyph.setText(owlText, shout);
			}catch(Exception e){}
			
			// The text is centred on the owl's left edge, then kept 20 pixels inside both screen
			// edges. For example, with width 1080, text 300 wide and owlPosX 1000, it starts at
			// 850 and its right end 1150 passes 1060, so it moves to 760.
			float textPosX = owlPosX-(owlTextGlyph.width/2.0f);
			
			if(textPosX < 20)
			{
				textPosX = 20;
			}else if(textPosX+owlTextGlyph.width > Gdx.graphics.getWidth()-20)
			{
				textPosX = Gdx.graphics.getWidth()-owlTextGlyph.width-20;
			}
			
			Color color = batch.getColor();
			batch.setColor(color.r, color.g, color.b, 0.65f);
			
			final float textBackgroundWidth = owlTextGlyph.width;
			// The background spans the text's width and three times its height, drawn at 0.65
			// alpha.
			final float textBackgroundHeight = owlTextGlyph.height*3;
			final float textBackgroundPosX = textPosX;
			final float textBackgroundPosY = textPosY-(texTextBag.getHeight()*Gdx.graphics.getDensity());
			
			batch.draw(texTextBag, textBackgroundPosX, textBackgroundPosY, textBackgroundWidth, textBackgroundHeight);
			batch.setColor(color.r, color.g, color.b, 1.0f);
			
			batch.draw(texThinkingBubbles, owlPosX, thinkingBublesPosY, thinkingBublesWidth, thinkingBublesHeight);
			try
			{
				textPosY = thinkingBublesPosY+(40*Gdx.graphics.getDensity());
				owlText.draw(batch, owlTextGlyph, textPosX, textPosY);
			}catch(Exception e){}
		}
	}
}
