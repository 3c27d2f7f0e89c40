package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

/** Stands in for TakePhoto's InvokeListener (no registry serves the library): asked before a call that needs permissions. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
