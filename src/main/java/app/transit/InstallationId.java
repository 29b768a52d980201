/*
 * Gives a per-installation ID. On first use, a random UUID string is written to the file
 * "INSTALLATION" in the app's files directory. The file is then read back and cached in a static
 * field, and synchronized keeps concurrent first calls from racing on that file.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
	private static String installationId = null;

	public static synchronized String getInstallationId() {
		// Cached after the first read. If the read gives null, the next call reads again.
		if (installationId == null) {
			final File installationFile = new File(EosApplication.getInstance().getFilesDir(), "INSTALLATION");

			try {
				if (!installationFile.exists()) {
					try {
						// Creates the file with a new random ID on first use.
						final FileOutputStream stream = new FileOutputStream(installationFile);
						stream.write(UUID.randomUUID().toString().getBytes());
						stream.close();
					} catch (Exception ignore) {
						// The file is read below either way.
					}
				}

				installationId = readIdFile(installationFile);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return installationId;
	}

	private static String readIdFile(final File installationFile) {
		String id = null;
		try {
			RandomAccessFile f = new RandomAccessFile(installationFile, "r");
			// The whole file becomes the ID, sized by its length cast to int and decoded with the
			// default charset.
			byte[] bytes = new byte[(int)f.length()];
			f.readFully(bytes);
			f.close();
			id = new String(bytes);
		} catch (Exception ignore) {}

		return id;
	}
}
