/*
 * Moves, deletes and copies files and directory trees on disk. Each operation returns false and
 * logs a warning at the first failure instead of throwing. Move and copy both clear an existing
 * target through the recursive delete first. Copy then sends a single file to a stream copy, or a
 * directory to a recursion that uses the same file copy for every leaf.
 */
package com.evraro.lib.asyncio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class Tools {
    private static final String TAG = Tools.class.getSimpleName();

    /**
     * Clears an existing target and creates missing parent directories, then relies on a single
     * renameTo. If that rename fails, the method returns false and nothing is copied.
     */
    static boolean moveTarget(File source, File target){
        if(!source.exists()){
            Log.w(TAG, "The source file does not exist and cannot be moved. " + source.getPath());
            return false;
        }
        if (target.exists()){
            Log.v(TAG, "The destination file already exists. Delete it first." + target.getPath());
            if(!deleteTarget(target)) {
                return false;
            }
        }
        // Because of the short circuit, mkdirs runs only when the parent directory is missing.
        if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()){
            Log.w(TAG, "Failed to create a hierarchical directory");
            return false;
        }
        if (!source.renameTo(target)){
            Log.w(TAG, "Moving target failure");
            return false;
        }
        return true;
    }

    /**
     * A path that is already absent counts as success and returns true. Directories are emptied
     * depth-first because File.delete removes only empty directories.
     */
    static boolean deleteTarget(File target){
        boolean result = true;
        if (!target.exists()){
            Log.v(TAG, "Target does not exist, do not delete");
            return result;
        }

        if (target.isDirectory()){
            Log.v(TAG, "删除目录:" + target.getPath());
            File[] files = target.listFiles();
            for (File file :
                    files) {
               // Stops at the first child that cannot be removed, leaving the other children and
               // the directory itself in place.
               result = deleteTarget(file);
               if (!result)
                   break;
            }
            // The directory itself is deleted only after every child is gone, so result must still
            // be true here.
            if (result && !target.delete())
                result = false;
            if (!result){
                Log.w(TAG, "Failed to delete a directory:" + target.getPath());
            }
            return result;
        } else {
            Log.v(TAG, "Delete file:" + target.getPath());
            if (!target.delete()) {
                //删除文件失败
                Log.w(TAG, "Failed to delete file:" + target.getPath());
                result = false;
            }
        }
        return result;
    }

    /**
     * Any existing target is deleted first, so a copy replaces it rather than merging into it. For
     * example, copying directory a onto an existing b drops b's old files before a's are written.
     */
    static boolean copyTarget(File source, File target){

        if (!source.exists()){
            Log.w(TAG, "The target does not exist and cannot be copied");
            return false;
        }

        if (target.exists()){
            if(!deleteTarget(target))
                return false;
        }

        if (source.isDirectory()){

            return copyDirImpl(source, target);
        } else {
            return copyFileImpl(source, target);
        }
    }

    /**
     * Creates the parent directories, then requires createNewFile to succeed. Because of that, a
     * target that already exists makes the method return false, which is why copyTarget deletes it
     * beforehand.
     */
    static boolean copyFileImpl(File source, File target){
        boolean result = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            target.getParentFile().mkdirs();
            if (!target.createNewFile()){
                Log.w(TAG, "File creation error:" + target.getPath());
                return false;
            }
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte buff[] = new byte[5120];
            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk can be short. A 12000-byte file is copied as 5120, 5120 and 1760 bytes.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Error copying file");
            result = false;
        } finally {
            // Errors while closing are swallowed, so the result reflects only the copy itself.
            try {
                if(in!=null){
                    in.close();
                }
                if(out!=null){
                    out.close();
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }

    /**
     * Makes target, then recreates each child under it by name, recursing into directories and
     * stopping at the first failure. An empty source directory yields an empty target directory.
     */
    static boolean copyDirImpl(File source, File target){

        File[] files = source.listFiles();
        // Once children exist, the loop overwrites this mkdirs result, so a failed mkdirs decides
        // the return value only for an empty source.
        boolean result = target.mkdirs();
        for (File file :
                files) {
            // Each child keeps its own name under the target, so a/x/y.txt becomes b/x/y.txt.
            String targetPath = target.getPath() + File.separator + file.getName();
            File targetFile = new File(targetPath);
            if (file.isDirectory()){
                result = copyDirImpl(file, targetFile);
            } else {
                result = copyFileImpl(file, targetFile);
            }
            if (!result)
                break;
        }
        return result;
    }
}
