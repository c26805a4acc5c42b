/*
 * Downloads song data into libGDX local storage under dancingtile/music/ with OkDownload: a chart
 * file (.mc) followed by its audio (.mp3), and separately a single .ogg voice file. Each download
 * first deletes any existing target file. Every callback that reaches DownMusicListener is posted
 * with Gdx.app.postRunnable, so it runs on the libGDX render thread. The static task fields let
 * pauseDownLoadTask delete and cancel whatever is in flight, and they let callers poll the .mp3
 * step through the two status getters. The constructor must run before any download because it
 * installs the OkDownload singleton.
 */
package com.bribenex.musictile;

import android.os.Build;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import game.fyy.core.DownMusicListener;

public class OkDownloadUtil {
    /**
     * Task for the .ogg download; cleared when it completes.
     */
    private static DownloadTask baseDownloadTask;
    /**
     * The .mc task of the latest downloadMusicFile call; cleared on completion, just before the
     * .mp3 task is enqueued.
     */
    private static DownloadTask baseDownloadTask1;
    private static DownloadTask baseDownloadTask2;
    /**
     * The .mp3 task of the latest call; a second call before the first finishes replaces both
     * references, so pauseDownLoadTask reaches only the newest pair.
     */
    private static DownloadTask baseDownloadTask3;
    /**
     * True after the .mp3 step fails; reset at the start of each downloadMusicFile call and when
     * an .mp3 completes.
     */
    private static boolean baseDownloadTask3Error;
    static AndroidLauncher mainActivity;
    /**
     * Stores the activity in the static field and installs an OkDownload singleton built on the
     * application context; any exception from installing it is printed and ignored.
     */
    public OkDownloadUtil(AndroidLauncher mainActivity){
        this.mainActivity = mainActivity;
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(mainActivity.getApplicationContext()).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * folder must end with a five-character file name: for "12/ab/00042", fileName is "00042" and
     * folder is "12/ab/", so the remote files are .../12/ab/00042.mc and .mp3, saved in the local
     * dancingtile/music/12/ab/ directory. Shorter strings throw StringIndexOutOfBoundsException.
     * With reupdate true, started is reported once per file.
     */
    public static void downloadMusicFile(String folder, DownMusicListener downMusicListener, boolean reupdate){
        String fileUrl;
        // API 20 and lower use the http base; later versions use https.
        if(Build.VERSION.SDK_INT<=20)
            fileUrl = "http://assets.example/music_tile/musicdata/";
        else
            fileUrl = "https://assets.example/music_tile/musicdata/";
        fileUrl = contentUrl(fileUrl);
        String fileName = folder.substring(folder.length()-5);
        folder = folder.substring(0,folder.length()-5);
        // Both old files are deleted first, so after a failure neither the old chart nor the old
        // audio remains.
        FileHandle fileHandle = Gdx.files.local( "dancingtile/music/" + folder + fileName + ".mc");
        if(fileHandle.exists())
            fileHandle.delete();
        fileHandle = Gdx.files.local( "dancingtile/music/" + folder + fileName + ".mp3");
        if(fileHandle.exists())
            fileHandle.delete();
        // Progress callbacks come at least 30 ms apart over one connection, and
        // setPassIfAlreadyCompleted(false) makes OkDownload fetch again instead of reporting a
        // completion it already holds.
        baseDownloadTask1 = new DownloadTask.Builder(fileUrl+folder + fileName + ".mc", Gdx.files.getLocalStoragePath() + "dancingtile/music/" + folder, fileName + ".mc")
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build();
        baseDownloadTask3 = new DownloadTask.Builder(fileUrl+folder + fileName + ".mp3", Gdx.files.getLocalStoragePath() + "dancingtile/music/" + folder, fileName + ".mp3")
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build();
        baseDownloadTask3Error = false;
        // The .mp3 download starts only after the .mc download has completed
        DownloadListener3 listener = new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {
                // The .mc step reports only started and error; progress comes from the .mp3 step
                // alone.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downMusicListener.started();
                    }
                });
            }
            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, final long currentOffset, final long totalLength) {
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull  final Exception e) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downMusicListener.error();
                    }
                });
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull  ResumeFailedCause cause) {
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                baseDownloadTask1 = null;
                // Enqueued from the .mc completion, so the two files never download at the same
                // time.
                baseDownloadTask3.enqueue(new DownloadListener3() {

                    @Override
                    protected void started(@NonNull DownloadTask task) {
                        // Without reupdate, started was already reported by the .mc step and is
                        // not repeated.
                        if(reupdate) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    downMusicListener.started();
                                }
                            });
                        }
                    }
                    @Override
                    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                    }

                    @Override
                    public void progress(@NonNull DownloadTask task, final long currentOffset, final long totalLength) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Byte offsets are cast to int for the listener.
                                downMusicListener.progress((int) currentOffset, (int) totalLength);
                            }
                        });
                    }

                    @Override
                    protected void error(@NonNull DownloadTask task, @NonNull  Exception e) {
                        // Set before posting, so the flag already reads true when the listener's
                        // error handler runs.
                        baseDownloadTask3Error = true;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                downMusicListener.error();
                            }
                        });
                    }

                    @Override
                    protected void canceled(@NonNull DownloadTask task) {
                    }

                    @Override
                    public void retry(@NonNull DownloadTask task, @NonNull  ResumeFailedCause cause) {
                    }

                    @Override
                    protected void warn(@NonNull DownloadTask task) {
                        System.out.println("---------warn");
                    }

                    @Override
                    protected void completed(@NonNull DownloadTask task) {
                        // Once this is null, isbaseDownloadTask3Null reports the .mc/.mp3 pair as
                        // done; a later call's task in the field stays.
                        if(baseDownloadTask3 == task)
                            baseDownloadTask3 = null;
                        baseDownloadTask3Error = false;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                downMusicListener.completed();
                            }
                        });
                    }
                });
            }
        };
        baseDownloadTask1.enqueue(listener);
    }

    // Setting musictile.contentUrl, when given, replaces the content server base URL above.
    private static String contentUrl(String fileUrl) {
        String base = System.getProperty("musictile.contentUrl");
        // The pattern matches the http or https base at the start of the URL and keeps the rest;
        // with the property set to B, ".../musicdata/12/12_2.ogg" becomes B + "12/12_2.ogg".
        // replaceFirst treats B as a replacement string, so a $ or backslash in it is read as a
        // group reference or an escape.
        return base == null ? fileUrl : fileUrl.replaceFirst("^https?://assets\\.example/music_tile/musicdata/", base);
    }

    /**
     * Deletes a local file if it is present; errors are printed, not thrown.
     */
    public static void clearFile(String filePath){
        try {
            FileHandle fileHandle = Gdx.files.local(filePath);
            if (fileHandle.exists())
                fileHandle.delete();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * filePath must end with an 11-character file name, with the rest as the folder under
     * dancingtile/music/. The remote file is always musicId/musicId_2.ogg, e.g. 7/7_2.ogg for
     * musicId 7, whatever local name is given. downMusicListener may be null, and each callback
     * checks for it.
     */
    public static void downloadWordAudio(String filePath, int musicId, DownMusicListener downMusicListener){
        String fileUrl;
        if(Build.VERSION.SDK_INT<=20)
            fileUrl = "http://assets.example/music_tile/musicdata/"+musicId+"/"+musicId+"_2.ogg";
        else
            fileUrl = "https://assets.example/music_tile/musicdata/"+musicId+"/"+musicId+"_2.ogg";
        fileUrl = contentUrl(fileUrl);
        String fileName = filePath.substring(filePath.length()-11);
        String folder = filePath.substring(0,filePath.length()-11);
        FileHandle fileHandle = Gdx.files.local( "dancingtile/music/" + folder + fileName);
        if(fileHandle.exists())
            fileHandle.delete();
        baseDownloadTask = new DownloadTask.Builder(fileUrl, Gdx.files.getLocalStoragePath() + "dancingtile/music/" + folder, fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build();
        baseDownloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {
                if(downMusicListener!=null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            downMusicListener.started();
                        }
                    });
                }
            }
            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, final long currentOffset, final long totalLength) {
                if(downMusicListener!=null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            downMusicListener.progress((int) currentOffset, (int) totalLength);
                        }
                    });
                }
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull  final Exception e) {
                // A failed download deletes its partial file before reporting, so a later
                // existence check does not find it.
                try {
                    FileHandle fileHandle = Gdx.files.local( "dancingtile/music/" + folder + fileName);
                    if(fileHandle.exists())
                        fileHandle.delete();
                }
                catch (Exception exception){
                    exception.printStackTrace();
                }
                if(downMusicListener!=null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            downMusicListener.error();
                        }
                    });
                }
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                // Cancellation, for example from pauseDownLoadTask, removes the partial file and
                // reports nothing to the listener.
                try {
                    FileHandle fileHandle = Gdx.files.local( "dancingtile/music/" + folder + fileName);
                    if(fileHandle.exists())
                        fileHandle.delete();
                }
                catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull  ResumeFailedCause cause) {
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                baseDownloadTask = null;
                if(downMusicListener!=null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            downMusicListener.completed();
                        }
                    });
                }
            }
        });
    }

    /**
     * For each non-null task, deletes its target file and then cancels the task; the fields keep
     * their values afterwards.
     */
    public static void pauseDownLoadTask(){
        if(baseDownloadTask1!=null) {
            baseDownloadTask1.getFile().delete();
            baseDownloadTask1.cancel();
        }
        if(baseDownloadTask2!=null)
        {
            baseDownloadTask2.getFile().delete();
            baseDownloadTask2.cancel();
        }
        if(baseDownloadTask3!=null) {
            baseDownloadTask3.getFile().delete();
            baseDownloadTask3.cancel();
        }
        if(baseDownloadTask!=null) {
            baseDownloadTask.getFile().delete();
            baseDownloadTask.cancel();
        }
    }

    /**
     * Only the .mp3 step sets this flag; an .mc failure reaches the listener but leaves it false.
     */
    public static boolean isbaseDownloadTask3Error() {
        return baseDownloadTask3Error;
    }

    /**
     * False from the start of downloadMusicFile until its .mp3 completes, including after an error
     * or cancellation; true before any music download.
     */
    public static boolean isbaseDownloadTask3Null() {return baseDownloadTask3==null;}
}
