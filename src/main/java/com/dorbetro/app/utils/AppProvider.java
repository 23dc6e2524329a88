package com.dorbetro.app.utils;

import androidx.core.content.FileProvider;

/**
 * app文件提供者
 *
 */

public class AppProvider extends FileProvider {
}
