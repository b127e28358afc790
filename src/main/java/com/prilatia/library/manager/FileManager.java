/*
 * Builds a fixed folder tree on external storage and keeps one serialized object per entity class
 * in it. A static initializer picks the root folder, requests the db, serializable and cache
 * subfolders, and records their paths, which the getters return unchanged. writeObject and
 * readObject name each file by the MD5 of a class name, so saving a second object of the same
 * class replaces the first. Both methods synchronize on the class, so within this process a read
 * never overlaps a write.
 */
package com.prilatia.library.manager;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * 基于Android手机本地的存储管理器
 * SD存储主目录为 : SD:/palmtrends/[rootName]
 */
public class FileManager {

    /**
     * 工程的子目录
     */
    private static String rootName = "kckxw";
    /**
     * 工程根目录在SD的路径
     */
    private static String rootPath;
    /**
     * 存储Db文件的文件路径
     */
    private static String dbPath;
    /**
     * 存储实体类对象的文件路径
     */
    private static String serializablePath;
    /**
     * 存储缓存文件
     */
    private static String cachePath;

    static {
        File rootFile;
        // When storage is mounted, the root is palmtrends/kckxw under the external storage
        // directory. Otherwise the root is the shared Downloads folder itself, and the db,
        // serializable and cache folders are made directly inside it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有SD卡
            rootFile = new File(Environment.getExternalStorageDirectory().getPath() + "/palmtrends/", rootName);
        } else {
            // 无SD卡, 使用公共下载目录
            rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        // Each folder is requested only once, when the class is first used, so the getters can
        // hand out paths without checking them again.
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            rootFile.mkdirs();
        }
        rootPath = rootFile.getPath();//初始化Sd所项目存储的根目录.
        File dbfile = new File(rootFile, "db");
        if (!dbfile.exists() || !dbfile.isDirectory()) {
            dbfile.mkdirs();
        }
        dbPath = dbfile.getAbsolutePath();//初始化Sd的所存Db的目录.
        File fileSer = new File(rootFile, "serializable");
        if (!fileSer.exists() || !fileSer.isDirectory()) {
            fileSer.mkdirs();
        }
        serializablePath = fileSer.getAbsolutePath();//初始化Sd的所存对象数据的目录.
        File cacheFile = new File(rootFile, "cache");
        if (!cacheFile.exists() || !cacheFile.isDirectory()) {
            cacheFile.mkdirs();
        }
        cachePath = cacheFile.getAbsolutePath();//初始化Sd的所存缓存的目录.
    }

    /**
     * 获取缓存的存储路径
     */
    public static String getCachePath() {
        return cachePath;
    }

    /**
     * 获取db存储的文件夹的路径
     */
    public static String getDbPath() {
        return dbPath;
    }

    /**
     * 获取SD存储的项目的Root目录
     */
    public static String getProjectRootPath() {
        return rootPath;
    }

    /**
     * 获取实体类对象存储的文件目录
     */
    public static String getSerializableRootPath() {
        return serializablePath;
    }

    /**
     * 获取实体类Key所对应的对象
     *
     * @param cls 实体类的Class
     * @return 读取到的对象, 不存在或失败时为null
     */
    synchronized public static Serializable readObject(Class<? extends Serializable> cls) {
        Serializable ret = null;
        // The file name is the MD5 of the full class name. writeObject names its file from
        // obj.getClass().getName(), so an object saved as a subclass is found only when that
        // subclass is passed here.
        File file = new File(serializablePath, MD5Util.getMD5(cls.getName()));
        if (!file.exists()) {
            ret = null;
        } else {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(file);
                // The folder is shared with other apps, so only the entity's classes (its package
                // and its bases) and the plain values and lists that it holds are read back.
                ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> c = super.resolveClass(desc);
                        String name = desc.getName().replaceAll("^\\[+L|;$", "");
                        // A class passes if it is cls or one of its supertypes, or lies in cls's
                        // package (subpackages too, since only the prefix is compared). It also
                        // passes if it is a primitive array, String, one of the listed boxed
                        // types, ArrayList, LinkedList or HashMap. Any other class aborts the
                        // whole read.
                        if (!c.isAssignableFrom(cls) && !name.startsWith(cls.getPackage().getName() + ".")
                                && !name.matches("\\[+[ZBCSIJFD]|java\\.lang\\.(String|Number|Integer|Long|Short|Byte|Float|Double|Boolean|Character)|java\\.util\\.(ArrayList|LinkedList|HashMap)")) {
                            throw new InvalidClassException(desc.getName(), "not a stored entity class");
                        }
                        return c;
                    }
                };
                // Any failure, including a rejected class, is logged and leaves ret null, so
                // callers cannot tell a missing file from an unreadable one.
                ret = (Serializable) ois.readObject();
            } catch (FileNotFoundException e) {
                LogUtil.w(e);
            } catch (StreamCorruptedException e) {
                LogUtil.w(e);
            } catch (IOException e) {
                LogUtil.w(e);
            } catch (ClassNotFoundException e) {
                LogUtil.w(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 把实体类对象存储管理起来
     *
     * @param obj 可序列化的实体对象.
     * @return 是否成功
     */
    synchronized public static boolean writeObject(Serializable obj) {
        boolean ret = false;
        if (obj != null) {
            File file = new File(serializablePath, MD5Util.getMD5(obj.getClass().getName()));
            // The old file is removed first, so if the write then fails, no earlier copy remains
            // and readObject returns null.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                // Set only after the object has been written and flushed. Close failures
                // afterwards are printed but do not change the result.
                ret = true;
            } catch (IOException e) {
                LogUtil.w(e);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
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
        return ret;
    }

}
