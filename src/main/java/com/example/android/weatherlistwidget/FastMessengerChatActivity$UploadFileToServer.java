package com.example.android.weatherlistwidget;

import android.os.AsyncTask;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.mediaupload.AndroidMultiPartEntity;
import com.example.android.weatherlistwidget.mediaupload.AndroidMultiPartEntity$ProgressListener;
import com.example.android.weatherlistwidget.mediaupload.Config;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads the picture at the given path as multipart "image", showing the progress in the
 * activity's dialog. The server answers with the stored file name: the picture is kept under
 * /fastmessenger/<name> on the external storage (where ChatThreadAdapter shows it from) and sent
 * as a picture message.
 */
class FastMessengerChatActivity$UploadFileToServer
extends AsyncTask<String, Integer, String>
implements AndroidMultiPartEntity$ProgressListener {
    final FastMessengerChatActivity activity;
    long totalSize = 0;

    FastMessengerChatActivity$UploadFileToServer(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... args) {
        // Shows the dialog when this upload starts (several uploads run one after the other).
        publishProgress(0);
        return uploadFile(args[0]);
    }

    /**
     * Called on the upload thread with the bytes written so far.
     */
    public void transferred(long num) {
        publishProgress((int) ((num / (float) totalSize) * 100));
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.materialDialog == null || !activity.materialDialog.isShowing()) {
            try {
                activity.materialDialog = new MaterialDialog.Builder(activity)
                        .content(R.string.chat_uploading)
                        .progress(false, 100, true)
                        .show();
            } catch (MaterialDialog.DialogException e) {
                return;
            }
        }
        activity.materialDialog.setProgress(progress[0]);
    }

    /**
     * Returns the stored file name, or null when the upload failed.
     */
    private String uploadFile(String filepath) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Config.FILE_UPLOAD_URL);
        try {
            File sourceFile = new File(filepath);
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(this);
            entity.addPart("image", new FileBody(sourceFile));
            // totalSize must be set before the transfer, because the progress divides by it.
            totalSize = entity.getContentLength();
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            String name = EntityUtils.toString(response.getEntity()).trim();
            // The name must stay a plain file name inside /fastmessenger.
            if (name.isEmpty() || !name.equals(new File(name).getName())) {
                return null;
            }
            keepFile(sourceFile, name);
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the sent picture to /fastmessenger/<name> on the external storage.
     */
    private void keepFile(File sourceFile, String name) throws IOException {
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/fastmessenger");
        myDir.mkdirs();
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(new File(myDir, name));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.materialDialog != null) {
            activity.runOnUiThread(new FastMessengerChatActivity$27(activity));
        }
        activity.filePath = null;
        // The chat's Realm is closed once the activity is gone.
        if (activity.isFinishing()) {
            return;
        }
        if (result != null) {
            activity.sendTextMessage(result);
        } else {
            globalInfo.showError(activity.getString(R.string.msg_toast_2), activity);
        }
    }
}
