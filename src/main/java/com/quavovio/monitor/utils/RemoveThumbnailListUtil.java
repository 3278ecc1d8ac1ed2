/*
 * Returns a new list holding the same bean objects as the input, minus thumbnail entries and minus
 * video entries whose thumbnail path is empty. The input list itself is left unchanged.
 */
package com.quavovio.monitor.utils;

import com.quavovio.monitor.bean.ListCacheBean2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * porpose: 移除bean中的缩略图路径
 */
public class RemoveThumbnailListUtil {

    public static List<ListCacheBean2> removeTHumbnail(List<ListCacheBean2> listCacheBean2s){
        List<ListCacheBean2> listCacheBean2BeanList = new ArrayList<>();
        //shallow copy
        listCacheBean2BeanList.addAll(listCacheBean2s);
        Iterator<ListCacheBean2> iterator = listCacheBean2BeanList.iterator();
        while(iterator.hasNext()){
            ListCacheBean2 listCacheBean2 = iterator.next();
            String fileNameValue = listCacheBean2.getFileNameValue();
            if(fileNameValue.equals("sunshine_video_thumbnail")||fileNameValue.equals("night_video_thumbnail")){
                iterator.remove();
            }
            // At most one of the two removals can fire per bean, because the name tests exclude
            // each other, so the iterator is never asked to remove twice.
            if((fileNameValue.equals("sunshine_video")||fileNameValue.equals("night_video")) && listCacheBean2.getThumbnailPath().equals("")){
                iterator.remove();
            }
        }
        return listCacheBean2BeanList;
    }
}
