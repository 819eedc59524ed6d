package cn.evvonex.bean;

/**
 * Request body of the book lookup by barcode. Nothing in the app builds one.
 */
public class BookInfo {
}
