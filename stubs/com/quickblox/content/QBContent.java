// Stand-in for the QuickBlox SDK: file upload; the bytes go to QBStore under a new uid.
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBStore;
import com.quickblox.core.server.StorePerformer;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public class QBContent {

    public static Performer<QBFile> uploadFileTask(File file, boolean publicAccess, String tags, QBProgressCallback progress) {
        return new StorePerformer<>(() -> {
            QBStore.get().currentUserId();
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new QBResponseException(422, "Cannot read " + file + ": " + e.getMessage());
            }
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            QBFile uploaded = new QBFile(QBStore.get().nextFileId(), QBStore.get().putBlob(bytes), file.getName(),
                    contentType == null ? "application/octet-stream" : contentType, bytes.length);
            if (progress != null) QBStore.get().post(() -> progress.onProgressUpdate(100));
            return uploaded;
        });
    }
}
