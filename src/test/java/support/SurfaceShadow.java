package support;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part for a SurfaceView, which Robolectric leaves out: the view gets its surface when
 * it is attached (its callbacks hear surfaceCreated) and lockCanvas gives a canvas, so a view that
 * draws on its surface (the profile rulers) runs as on a device. Named in robolectric.properties,
 * so every test and the start share it.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	private class Holder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			return new Canvas();
		}
	}
}
