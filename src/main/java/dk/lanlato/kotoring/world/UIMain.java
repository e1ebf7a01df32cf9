package dk.lanlato.kotoring.world;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import dk.lanlato.kotoring.AndroidHousingLauncher;
import dk.lanlato.kotoring.HelpActivity;
import dk.lanlato.kotoring.KotoriCore;
import dk.lanlato.kotoring.R;
import dk.lanlato.kotoring.SettingsActivity;

/**
 * The global user interface of the live wallpaper is separate from
 * Kotori and controls what buttons appear on the screen and what
 * they do.
 */
public class UIMain extends WorldPartImpl {

	/** True if the wallpaper should show the help and information button. */
	private boolean showHelpAndInformationButton = true;
	/** The UI object containing the buttons. */
	Stage stage;
	/** The current skin. */
	private Skin skin;
	/** True if this application is running as a live wallpaper. False if running as a normal app. */
	private final boolean isRunningAsLiveWallpaper;

	/** Create the UI for the given stage. */
	public UIMain(Stage stage, boolean isRunningAsLiveWallpaper) {
		this.stage = stage;
		this.isRunningAsLiveWallpaper = isRunningAsLiveWallpaper;
	}

	/** Create UI buttons that are actually drawn for the user and control what the wallpaper does. */
	private void setupUI(final Context context, Stage stage) {

		// Don't create UI when running as wallpaper
		if (isRunningAsLiveWallpaper) return;

		// Clear stage in case anything was there
		stage.clear();

		// Load UI Skin
		skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
		// The skin is registered for disposal with this part, and the fonts added below go with
		// it.
		addDisposeable(skin);

		// Font for UI
		final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Mechanic_Pencil.ttf"));
		final FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		// Default font
		parameter.size = (int) (17f * Gdx.graphics.getDensity());
		parameter.color = Color.BLACK;
		// Skin stores resources per type. "default" can therefore name this font and, later, a
		// TextButtonStyle and a LabelStyle without clashing.
		skin.add("default", generator.generateFont(parameter));

		// Large grey font
		parameter.size = (int) (25f * Gdx.graphics.getDensity());
		parameter.color = Color.GRAY;
		skin.add("greyLarge", generator.generateFont(parameter));

		// Large font
		parameter.size = (int) (25f * Gdx.graphics.getDensity());
		// parameter is reused and its color is still GRAY from the step above, so "large" renders
		// grey too. Reordering these blocks changes the colors.
		skin.add("large", generator.generateFont(parameter));
		generator.dispose();

		// Text button background
		skin.add("button", new Texture("button.png"));

		// Text button
		final TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.newDrawable("button");
		textButtonStyle.down = skin.newDrawable("button", Color.DARK_GRAY);
		textButtonStyle.over = skin.newDrawable("button", Color.LIGHT_GRAY);
		// The font must already be added under "default" before getFont looks it up.
		textButtonStyle.font = skin.getFont("default");
		skin.add("default", textButtonStyle);

		// Text button with large grey font
		final TextButton.TextButtonStyle textButtonStyleGrey = new TextButton.TextButtonStyle();
		textButtonStyleGrey.font = skin.getFont("greyLarge");
		skin.add("button2", textButtonStyleGrey);

		// Default Label Style
		final Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = skin.getFont("default");
		skin.add("default", labelStyle);

		// UIMain Buttons
		final Table tableTopRight = new Table();
		tableTopRight.align(Align.topRight);
		// The insets are a fixed 50 px and are not scaled by density.
		tableTopRight.setPosition(Gdx.graphics.getWidth()-50, Gdx.graphics.getHeight()-50);
		stage.addActor(tableTopRight);

		final Table tableTopLeft = new Table();
		tableTopLeft.align(Align.topLeft);
		tableTopLeft.setPosition(50, Gdx.graphics.getHeight()-50);
		stage.addActor(tableTopLeft);

		if (showHelpAndInformationButton) {
			final TextButton buttonHelp = new TextButton(context.getString(R.string.helpAndInformation), skin);
			buttonHelp.padLeft(30).padRight(60).padBottom(50).padTop(30);
			// This 50 px space is set on the help cell only. When the preference hides the help
			// button, the settings button sits alone.
			tableTopRight.add(buttonHelp).space(50);
			buttonHelp.addListener(new ChangeListener() {
				@Override
				public void changed (ChangeListener.ChangeEvent event, Actor actor) {	
					Intent i = new Intent(context.getApplicationContext(), HelpActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity,
					// such as a wallpaper service.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			});
		}

		final TextButton buttonSettings = new TextButton(context.getString(R.string.settings), skin);
		buttonSettings.padLeft(30).padRight(60).padBottom(50).padTop(30);
		tableTopRight.add(buttonSettings);
		buttonSettings.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeListener.ChangeEvent event, Actor actor) {
				Intent i = new Intent(context.getApplicationContext(), SettingsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});

		final TextButton buttonHouse = new TextButton(context.getString(R.string.house), skin);
		buttonHouse.padLeft(30).padRight(60).padBottom(50).padTop(30);
		tableTopLeft.add(buttonHouse);
		buttonHouse.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeListener.ChangeEvent event, Actor actor) {
				Intent i = new Intent(context.getApplicationContext(), AndroidHousingLauncher.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});

		// UIMain Buttons: Bottom
		final Table tableBottomCenter = new Table();
		// Despite the table's name, it is anchored bottom-left at (50, 50).
		tableBottomCenter.align(Align.bottomLeft);
		tableBottomCenter.setPosition(50, 50);
		stage.addActor(tableBottomCenter);

		final TextButton buttonFeed = new TextButton(context.getString(R.string.giveFood), skin);
		buttonFeed.padLeft(30).padRight(60).padBottom(50).padTop(30);
		tableBottomCenter.add(buttonFeed);
		buttonFeed.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeListener.ChangeEvent event, Actor actor) {
				KotoriCore.instance().giveFood();
			}
		});

		final TextButton buttonBath = new TextButton(context.getString(R.string.giveBath), skin);
		buttonBath.padLeft(30).padRight(60).padBottom(50).padTop(30);
		// The space set on the bath cell separates it from its neighbours in the bottom row.
		tableBottomCenter.add(buttonBath).space(50);
		buttonBath.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeListener.ChangeEvent event, Actor actor) {
				KotoriCore.instance().giveBath();
			}
		});

		final TextButton buttonTaunt = new TextButton(context.getString(R.string.tease), skin);
		buttonTaunt.padLeft(30).padRight(60).padBottom(50).padTop(30);
		tableBottomCenter.add(buttonTaunt);
		buttonTaunt.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeListener.ChangeEvent event, Actor actor) {
				KotoriCore.instance().forceRandomShout();
			}
		});

	}

	/** Load preferences and create the UI. */
	@Override
	public void restore(Context context) {
		super.restore(context);

		// Load preferences
		showHelpAndInformationButton = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_showHelpAndInformationButton", true);

		// Create UI
		setupUI(context, stage);
	}

	/** Render the UI stage. */
	@Override
	public void render(Batch batch) {
		super.render(batch);

		// Execute and draw the stage
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}
}
