package com.lorvevia.ergedd.util.douyin;

import androidx.core.content.FileProvider;

/**
 * filerProvider 定义类，必须继承 FileProvider
 */
public class DouYinFileProvider extends FileProvider {
}
