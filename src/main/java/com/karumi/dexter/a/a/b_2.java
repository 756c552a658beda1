package com.karumi.dexter.a.a;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;

import java.util.List;

/**
 * Callback used by Dexter to notify the requester permission changes
 */
public interface b_2 {

  /**
   * Callback method that is executed when the permissions have been checked.
   *
   * @param report Report with the permissions requested
   */
  void onPermissionsChecked(MultiplePermissionsReport report);

  /**
   * Callback method that is executed when a rationale of the permissions should be shown.
   *
   * @param permissions Permission that should be shown a rationale.
   * @param token Token of the pending permission request
   */
  void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token);
}
