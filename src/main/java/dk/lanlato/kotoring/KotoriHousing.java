/*
 * Draws a fixed translucent scene with libGDX: two notepaper layers, a torn-paper overlay and a
 * centered house image. create loads the textures, sizes the notepaper regions from screen size
 * and density, then builds the stage whose batch render draws with. render therefore depends on
 * create having run. The textures and the stage share one list so dispose can release them
 * together.
 */
package dk.lanlato.kotoring;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;

public class KotoriHousing extends ApplicationAdapter {

	Texture texHouse;
	Texture textureTornPaper;
	Texture textureNotepaper;
	Texture textureNotepaperMargin;
	TextureRegion texRegNotepaper;
	TextureRegion texRegNotepaperMargin;

	private float texRegNotepaperWidth;
	private float texRegNotepaperHeight;

	private float texRegNotepaperMarginWidth;
	private float texRegNotepaperMarginHeight;

	/**
	 * Filled in creation order by create and stageSetup. dispose walks it once, so an object added
	 * twice would be disposed twice.
	 */
	List<Disposable> disposables = new ArrayList<>();

	Stage stage;
	Batch batch;

	Camera camera;
	Viewport viewport;

	/**
	 * The batch used by render comes from this stage. Disposing the stage also frees a batch that
	 * the stage created itself.
	 */
	private void stageSetup() {
		stage = new Stage();
		disposables.add(stage);
		camera = new OrthographicCamera();
		viewport = new ScreenViewport(camera);
		stage.setViewport(viewport);
		batch = stage.getBatch();
	}


	@Override
	public void create() {
		super.create();

		textureTornPaper = new Texture("tornpaper.png");
		disposables.add(textureTornPaper);

		textureNotepaper = new Texture("notepaper_1.png");
		disposables.add(textureNotepaper);

		textureNotepaperMargin = new Texture("notepaper_2.png");
		disposables.add(textureNotepaperMargin);

		texRegNotepaper = new TextureRegion(textureNotepaper);

		texRegNotepaperMargin = new TextureRegion(textureNotepaperMargin);
		texHouse = new Texture("housing.png");
		disposables.add(texHouse);

		// Repeat on the vertical axis lets a region taller than the image tile downward.
		// ClampToEdge repeats the edge pixels horizontally instead of tiling.
		textureNotepaper.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
		textureNotepaperMargin.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);

		// The region spans one texel per screen pixel, so on a 1080x1920 screen it covers
		// 1080x1920 texels whatever the image size, wrapping by the modes above.
		texRegNotepaper.setRegion(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		texRegNotepaperMargin.setRegion(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// The drawn size scales the region by density and 1.3. A 1080x1920 region at density 2 is
		// drawn 2808x4992 from the lower-left origin, so only part of it fits on screen.
		texRegNotepaperWidth = (texRegNotepaper.getRegionWidth() * Gdx.graphics.getDensity() * 1.3f);
		texRegNotepaperHeight = (texRegNotepaper.getRegionHeight() * Gdx.graphics.getDensity() * 1.3f);

		texRegNotepaperMarginWidth = (texRegNotepaperMargin.getRegionWidth() * Gdx.graphics.getDensity() * 1.3f);
		texRegNotepaperMarginHeight = (texRegNotepaperMargin.getRegionHeight() * Gdx.graphics.getDensity() * 1.3f);

		stageSetup();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		final Color c = batch.getColor();
		batch.begin();
		// Layers are painted in call order, each over the last: notepaper and margin at half
		// alpha, then torn paper and house at 0.7.
		batch.setColor(c.r, c.g, c.b, 0.5f);
		batch.draw(texRegNotepaper, 0, 0, texRegNotepaperWidth, texRegNotepaperHeight);
		batch.draw(texRegNotepaperMargin, 0, 0, texRegNotepaperMarginWidth, texRegNotepaperMarginHeight);

		batch.setColor(c.r, c.g, c.b, 0.7f);
		batch.draw(textureTornPaper, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.setColor(c.r, c.g, c.b, 0.7f);
		// Centers the house at density scale. With a 1080-wide screen, a 400-pixel texture and
		// density 2, it is drawn 800 wide at x = 540 - 400 = 140. The screen half uses integer
		// division.
		batch.draw(texHouse, Gdx.graphics.getWidth() / 2 - (texHouse.getWidth() * Gdx.graphics.getDensity()) / 2f, Gdx.graphics.getHeight() / 2 - (texHouse.getHeight() *	Gdx.graphics.getDensity()) / 2f, texHouse.getWidth() * Gdx.graphics.getDensity(), texHouse.getHeight() * Gdx.graphics.getDensity());
		batch.end();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The textures and the stage in disposables are released; the regions share those
		// textures.
		for (Disposable disposable : disposables) {
			disposable.dispose();
		}
	}
}
