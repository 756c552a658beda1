package com.karumi.dexter.a.a;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;

import java.util.List;

/**
 * Listener that passes every rationale request on to its token and ignores the result
 */
public class a_2 implements b_2 {

  /**
   * The token is handed straight back without showing any rationale UI.
   */
  @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
      PermissionToken token) {
    token.continuePermissionRequest();
  }

  /**
   * The report is ignored, so a caller that needs the outcome must use another listener.
   */
  @Override public void onPermissionsChecked(MultiplePermissionsReport response) {

  }
}
