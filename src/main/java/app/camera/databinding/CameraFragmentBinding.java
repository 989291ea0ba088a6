/*
 * Inflates camera_fragment without attaching it to a parent, then looks up the preview SurfaceView
 * and the photo view by id once, in the private constructor. Callers use the public fields and
 * place getRoot's view themselves.
 */
package app.camera.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;

import com.norvolia.core.R;

/** The views of camera_fragment that the camera fragment uses, as view binding gives them. */
public final class CameraFragmentBinding {
  private final View root;
  public final SurfaceView surfacePreview;
  public final View imgPhoto;

  private CameraFragmentBinding(View root) {
    this.root = root;
    this.surfacePreview = root.findViewById(R.id.surfacePreview);
    this.imgPhoto = root.findViewById(R.id.imgPhoto);
  }

  public View getRoot() {
    return root;
  }

  public static CameraFragmentBinding inflate(LayoutInflater inflater) {
    return new CameraFragmentBinding(inflater.inflate(R.layout.camera_fragment, null, false));
  }
}
