/*
 * Contract for one layer of the world: persisted through an Android Context, drawn and advanced
 * each frame, caught up after absences, then disposed.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Disposable;

public interface WorldPart extends Disposable {

    void save(Context context);

    void restore(Context context);

    void render(Batch batch);

    void calculate();

    void diff(long timeDeltaInSeconds);

    void dispose();
}
