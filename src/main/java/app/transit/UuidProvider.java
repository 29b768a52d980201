/*
 * A process-wide singleton, created eagerly at class load, that makes random UUIDs and keeps the
 * latest one under a single string-resource key.
 */
package app.transit;

import android.util.SparseArray;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.UUID;

public final class UuidProvider {
  public final UUID newUuid() {
    final UUID uuid = UUID.randomUUID();
    // Each call overwrites the previous UUID stored under this same key.
    uuids.put(R.string.fahrinfo_uuid_name, uuid);
    return uuid;
  }

  /** The kept ids, keyed by the string resource that names each. */
  public final SparseArray<UUID> getUuids() { return uuids; }

  public static UuidProvider getInstance() { return instance; }

  private UuidProvider() {
    uuids = new SparseArray<UUID>();
  }

  private SparseArray<UUID> uuids;
  private static UuidProvider instance = new UuidProvider();
}
