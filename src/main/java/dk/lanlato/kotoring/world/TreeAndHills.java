/*
 * Draws the landscape: hills cut from one texture at different scales, and a tree whose texture
 * grows with the age reported by KotoriCore. The constructor derives the hill sizes. restore
 * reloads the tree and places everything relative to the screen and Ground.GROUND_HEIGHT. render
 * draws the far hill, the near hill and then the tree, each shifted horizontally by
 * KotoriLiveWallpaper.pixeloffset.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import dk.lanlato.kotoring.KotoriCore;
import dk.lanlato.kotoring.KotoriLiveWallpaper;

public class TreeAndHills extends WorldPartImpl
{
	private Texture texBigTree;
	private Texture texHill = new Texture("hill.png");
	private float texBigTreeWidth, texBigTreeHeight;
	private final float texHill2Width, texHill2Height;
	
	private float texHill1PosX, texHill1PosY;
	private float texHill2PosX, texHill2PosY;
	private float texHill3PosX, texHill3PosY;
	
	private float texHill1Width, texHill1Height;
	private final float texHill3Width, texHill3Height;
	
	private float texBigTreePosX, texBigTreePosY;
	
	public TreeAndHills()
	{
		addDisposeable(texHill);
		
		// The same hill texture at 0.5, 0.3 and 1.0 of its density-scaled size.
		texHill1Width = (texHill.getWidth()*Gdx.graphics.getDensity())*0.50f;
		texHill1Height = (texHill.getHeight()*Gdx.graphics.getDensity())*0.50f;
		
		texHill2Width = (texHill.getWidth()*Gdx.graphics.getDensity())*0.3f;
		texHill2Height = (texHill.getHeight()*Gdx.graphics.getDensity())*0.3f;
		
		texHill3Width = (texHill.getWidth()*Gdx.graphics.getDensity())*1.00f;
		texHill3Height = (texHill.getHeight()*Gdx.graphics.getDensity())*1.00f;
	}
	
	@Override
	public void restore(final Context context) 
	{
		super.restore(context);
		
		// Releases the previous tree texture before loading the one for the current age.
		if(texBigTree != null) texBigTree.dispose();
		
		int ageInDays = KotoriCore.instance().getAgeLvlInDays();
		
		// More than 12 days picks stage 4, 7 to 12 picks stage 3 and 4 to 6 picks stage 2;
		// anything else, including 0 or a negative value, picks stage 1.
		if(ageInDays > 12)
		{
			texBigTree = new Texture("big_tree_4.png");
		}
		else if(ageInDays > 6)
		{
			texBigTree = new Texture("big_tree_3.png");
		}
		else if(ageInDays > 3)
		{
			texBigTree = new Texture("big_tree_2.png");
		}
		else 
		{
			texBigTree = new Texture("big_tree_1.png");
		}
		
		addDisposeable(texBigTree);
		
		texBigTreeWidth = (texBigTree.getWidth()*Gdx.graphics.getDensity())*0.30f;
		texBigTreeHeight = (texBigTree.getHeight()*Gdx.graphics.getDensity())*0.30f;
		
		texBigTreePosY = Ground.GROUND_HEIGHT+(14*Gdx.graphics.getDensity());
		texBigTreePosX = (Gdx.graphics.getWidth()/1.58f)-(texBigTreeWidth/2f);
		
		texHill1PosX = (Gdx.graphics.getWidth()/1.5f)-(texHill1Width/2f);
		texHill1PosY = Ground.GROUND_HEIGHT/1.3f;
		
		texHill2PosX = (Gdx.graphics.getWidth()/3f)-(texHill2Width/2f);
		texHill2PosY = Ground.GROUND_HEIGHT/1.2f;
		
		// The large hill starts two small-hill widths left of the screen edge.
		texHill3PosX = 0-(texHill2Width*2f);
		texHill3PosY = Ground.GROUND_HEIGHT/1.4f;
	}
	
	@Override
	public void render(final Batch batch)
	{
		super.render(batch);
		
		final Color c = batch.getColor();
		
		// The far hill goes first at 0.4 alpha and moves against pixeloffset at a tenth of its
		// rate, while the near hill and the tree move with it, giving parallax.
		batch.setColor(c.r, c.g, c.b, 0.4f);
		//Third hill
		batch.draw(this.texHill, texHill3PosX-(KotoriLiveWallpaper.pixeloffset*0.1f), texHill3PosY, texHill3Width, texHill3Height);
		// The near hill and the tree share 0.7 alpha, and the tree is drawn after the hill so it
		// covers it.
		batch.setColor(c.r, c.g, c.b, 0.7f);
		//First hill
		batch.draw(this.texHill, texHill1PosX+(KotoriLiveWallpaper.pixeloffset*0.1f), texHill1PosY, texHill1Width, texHill1Height);
		//Draw tree on top, should be in front of first hill.
		batch.draw(this.texBigTree, texBigTreePosX+KotoriLiveWallpaper.pixeloffset*0.10f, texBigTreePosY, texBigTreeWidth, texBigTreeHeight);
		batch.setColor(c.r, c.g, c.b, 1.0f);
	}
	
	@Override
	public void calculate() 
	{
		super.calculate();
	}
	
	@Override
	public void diff(long timeDeltaInSeconds) 
	{
		
	}
}
