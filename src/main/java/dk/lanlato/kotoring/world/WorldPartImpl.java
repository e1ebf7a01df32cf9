/*
 * Base that layers extend. render lowers a shared frame timer and then calls calculate, so a
 * subclass that overrides render must call super.render first to keep animation and timed checks
 * running. restore records whether the device is in portrait. Helpers clamp countdowns and
 * counters, and anything registered through addDisposeable is released when dispose runs.
 */
package dk.lanlato.kotoring.world;

import android.content.Context;
import android.content.res.Configuration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a part of the world
 */
public class WorldPartImpl extends InputAdapter implements WorldPart {

    private float updateCounter;
    private boolean orientationPortrait;

    public boolean isOrientationPortrait() {
        return orientationPortrait;
    }

    @Override
    public void save(Context context) {

    }

    @Override
    public void restore(Context context) {

        // set orientation
        Configuration config = context.getResources().getConfiguration();
        this.orientationPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void render(Batch batch) {
        updateCounter -= Gdx.graphics.getDeltaTime();

        // calculate the part on every render
        calculate();
    }

    public void calculate()
    {
        // animations are performed here

    }

    @Override
    public void diff(long timeDeltaInSeconds) {
    }

    /**
     * Returns true once the shared counter has reached 0 and rearms it to the given seconds; the
     * first call returns true because the counter starts at 0, and all callers share the one
     * counter.
     */
    public boolean onSecondsElapsed(int seconds)
    {
        if(updateCounter <= 0)
        {
            updateCounter = seconds;
            return true;
        }

        return false;
    }

    /**
     * Subtracts and clamps at min: decrement(1.5f, 2f, 0) gives -0.5, which is below 0, so it
     * returns 0.
     */
    public float decrement(float number, float decrement, int min)
    {
        return (number -= decrement) >= min ? number : min;
    }

    public float decrement(float number, float decrement, float min)
    {
        return (number -= decrement) >= min ? number : min;
    }

    public float increment(float number, float increment, float max)
    {
        // Adds and clamps at max.
        return (number += increment) <= max ? number : max;
    }

    // everything added here is disposed together with this part
    private List<Disposable> disposables = new ArrayList<Disposable>();
    public void addDisposeable(Disposable disposable)
    {
        disposables.add(disposable);
    }

    public void addDisposeable(Disposable... disposables)
    {
        for (Disposable disposable: disposables)
            this.disposables.add(disposable);
    }

    /**
     * Disposes in registration order, so an object registered twice is disposed twice.
     */
    @Override
    public void dispose()
    {
        // dispose all child members
        for (Disposable disposable : disposables)
            disposable.dispose();
    }
}
