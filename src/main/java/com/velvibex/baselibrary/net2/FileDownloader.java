/*
 * Downloads a URL into a local file. download enqueues a streaming GET through Retrofit, and
 * handleResponse passes a present body to writeStream. writeStream copies it in bufferSize reads
 * and reports start, whole-percent progress, and then the final path or an error to the listener.
 * All callbacks run on one shared single-thread executor, so concurrent downloads are written one
 * after another, off the main thread.
 */
package com.velvibex.baselibrary.net2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class FileDownloader {
    /**
     * 8192 bytes, which is also the most that one read call takes from the stream.
     */
    private static int bufferSize = 8 * 1024;
    private static final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    // 下载服务接口
    public  interface DownloadService {
        // 获取服务器文件的分块下载
        @GET
        @Streaming
        Call<ResponseBody> fetchFile(@Url String fileUrl);
    }

    // 处理网络请求结果并保存数据
    private static void handleResponse(String filePath, Response<ResponseBody> response, DownloadListener listener) {
        // Retrofit leaves body null for non-2xx responses. A 404, for example, reaches the
        // listener as an IOException with message "HTTP 404", and no file is touched.
        if (response.body() != null) {
            // 将数据流写入本地文件
            FileDownloader.writeStream(new File(filePath), response.body().byteStream(),
                response.body().contentLength(), listener);
        } else {
            listener.onError(new IOException("HTTP " + response.code()));
        }
    }

    // 对外下载
    public static void download(String url, String filePath, DownloadListener callback) {
        // 初始化 Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/") // required by Retrofit; every call passes a full @Url
                .callbackExecutor(callbackExecutor) // 使用单线程的Executor
                .build();

        // 创建服务并执行下载
        DownloadService service = retrofit.create(DownloadService.class);
        // A new Retrofit and service are built for every download. enqueue returns at once, and
        // the callbacks later run on callbackExecutor, where writeStream holds that one thread
        // until the whole body is copied.
        service.fetchFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(filePath, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    // 保存数据流到文件并更新进度
    private static void writeStream(File file, InputStream inputStream, long contentLength, DownloadListener callback) {
        // onStart fires once per response with a body, before any file work.
        callback.onStart(); // 开始下载
        // 创建必要的目录和文件
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            try {
                file.createNewFile();
                file.setReadable(true, false); // 允许所有用户读取
                file.setWritable(true, true); // 仅允许所有者写入
                file.setExecutable(true, true); // 仅允许所有者执行
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(e);
            }
        }

        // 写入数据到文件并计算进度
        OutputStream fos = null;
        try {
            // FileOutputStream opens without append, so an existing file at the path is
            // overwritten from the start.
            fos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] data = new byte[bufferSize];
            int len = 0;
            long totalRead = 0;
            while ((len = inputStream.read(data, 0, bufferSize)) != -1) {
                fos.write(data, 0, len);
                totalRead += len;
                if (contentLength > 0) { // 长度未知时不报告进度
                    // The multiply runs in long before dividing, so integer division still yields
                    // whole percents. With contentLength 20000, reads of 8192, 8192 and 3616 bytes
                    // report 40, 81 and then 100.
                    int progress = (int) (100 * totalRead / contentLength);
                    callback.onProgress(progress); // 实时报告进度
                }
            }
            // Reached only when read returns -1 without an IOException; any read or write failure
            // goes to onError instead.
            callback.onSuccess(file.getAbsolutePath()); // 下载完成
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        } finally {
            // 关闭流资源
            try {
                // Both streams are closed whether the copy succeeded or not. Close errors are only
                // printed and never reported to the listener.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
