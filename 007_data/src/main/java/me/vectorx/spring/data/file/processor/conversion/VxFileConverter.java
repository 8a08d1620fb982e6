package me.vectorx.spring.data.file.processor.conversion;

/**
 * O carries the files and conversion settings, and R is the converted result.
 */
public interface VxFileConverter<O extends VxFileConversionOption, R> {
    /**
     * 文件转换
     *
     * @param option option
     * @return 转换后的对象
     */
    R convert(O option);
}
