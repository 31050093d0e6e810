package com.torlaren.minhang.codes.request;

class NoteUploadProgressReporter implements ProgressListener {

    final NoteUploadTask owner;

    private long lastReportTime;
    private long fileSize;
    private long baseBytes;

    public NoteUploadProgressReporter(NoteUploadTask owner, String fileIndex) {
        this.owner = owner;
        lastReportTime = 0;
        // fileSizes must hold this index, or unboxing the null throws NullPointerException.
        fileSize = (Long) owner.fileSizes.get(fileIndex);
        baseBytes = owner.uploadedBytes;
    }

    @Override
    public void onProgress(int progress) {
        long curTime = System.currentTimeMillis();
        // Reports at most once per 100 ms. Example: base 2,000 bytes, a 1,000-byte file at 50% and
        // a total of 5,000 give 50.
        if (curTime - lastReportTime > 100) {
            owner.publishProgress((int) ((baseBytes + fileSize * progress / 100) * 100 / owner.totalBytes));
            lastReportTime = curTime;
        }
    }
}
