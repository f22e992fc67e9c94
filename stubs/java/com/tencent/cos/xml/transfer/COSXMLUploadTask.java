// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// One upload. The stand-in really stores the file: it copies srcPath to the service's local
// folder (<files dir>/cos/<bucket>/<key>), reports progress, and ends with onSuccess (accessUrl =
// the stored file's file: URL) or onFail with a CosXmlClientException when the source is missing
// or cannot be copied.
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This stub never reaches the Tencent storage service the real SDK uploads to. It copies the
 * source file into a local folder on a new thread, started from a post to the main looper.
 * Failures arrive only as a client exception, and the service exception is always null.
 */
public class COSXMLUploadTask {

    private final CosXmlService service;
    private final CosXmlRequest request;

    private volatile CosXmlProgressListener progressListener;
    private volatile TransferStateListener stateListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferState state = TransferState.WAITING;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
    }

    public TransferState getTaskState() {
        return state;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        transfer();
                    }
                }, "cos-upload");
                worker.start();
            }
        });
    }

    private void transfer() {
        changeState(TransferState.IN_PROGRESS);
        String srcPath = request.getSrcPath();
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile()) {
            fail(new CosXmlClientException("source file does not exist: " + srcPath));
            return;
        }
        File target = service.getObjectFile(request.getBucket(), request.getCosPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            fail(new CosXmlClientException("cannot create folder " + parent));
            return;
        }
        File part = new File(target.getPath() + ".part");
        long total = src.length();
        long done = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                CosXmlProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
            out.close();
            out = null;
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot store " + target);
            }
        } catch (IOException e) {
            part.delete();
            fail(new CosXmlClientException(e.getMessage(), e));
            return;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (total == 0) {
            CosXmlProgressListener listener = progressListener;
            if (listener != null) {
                listener.onProgress(0, 0);
            }
        }
        changeState(TransferState.COMPLETED);
        CosXmlResult result = new CosXmlResult();
        result.httpCode = 200;
        // The accessUrl is a file: URL of the local copy, not the object's address on the storage
        // service as in the real SDK.
        result.accessUrl = Uri.fromFile(target).toString();
        CosXmlResultListener listener = resultListener;
        if (listener != null) {
            listener.onSuccess(request, result);
        }
    }

    private void fail(CosXmlClientException e) {
        changeState(TransferState.FAILED);
        CosXmlResultListener listener = resultListener;
        if (listener != null) {
            listener.onFail(request, e, null);
        }
    }

    private void changeState(TransferState newState) {
        state = newState;
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
