/*
 * Decides whether a process holds a permission by combining the runtime permission check with its
 * matching app op. checkOwnPermission passes the calling process's own pid, uid and package into
 * checkPermissionAndAppOp, which returns granted, denied, or denied by app op.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

public abstract class PermissionChecker
{
	public static int checkPermissionAndAppOp(Context context, String permission, int pid, int uid, String packageName)
	{
		if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
		{
			return PackageManager.PERMISSION_DENIED;
		}

		// A permission with no matching app op needs only the runtime check above.
		String op = AppOpsManagerCompat.permissionToOp(permission);

		if (op == null)
		{
			return PackageManager.PERMISSION_GRANTED;
		}

		// With no package name, the first package listed for the uid is used instead, and a uid
		// with no packages is denied.
		if (packageName == null)
		{
			String[] packages = context.getPackageManager().getPackagesForUid(uid);

			if (packages == null || packages.length <= 0)
			{
				return PackageManager.PERMISSION_DENIED;
			}

			packageName = packages[0];
		}

		if (AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName) != AppOpsManagerCompat.MODE_ALLOWED)
		{
			// Permission is held but denied by the app op
			return androidx.core.content.PermissionChecker.PERMISSION_DENIED_APP_OP;
		}

		return PackageManager.PERMISSION_GRANTED;
	}

	public static int checkOwnPermission(Context context, String permission)
	{
		return checkPermissionAndAppOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
	}
}
