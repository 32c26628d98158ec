package com.zaltefen.common.utils;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind the "&lt;package&gt;.fileurl" authority that MediaUtils.toContentUri uses.
 * It is its own class because the manifest already holds androidx's FileProvider for the
 * "com.zaltefen.guess.fileprovider" authority, and one provider class can back only one entry.
 */
public class FileUrlProvider extends FileProvider {
}
