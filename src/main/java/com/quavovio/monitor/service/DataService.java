/*
 * Converts row and FinishData records into PictureBean and ListCacheBean2 objects, and prepares
 * lists of cached media entries for upload to OSS and for the next network step. Entries are
 * matched across lists by the tuple gridPosition, gridFormat, username and taskId, and a video is
 * paired with its thumbnail entry through thumbNailFlag. getOssResourcesList adds a thumbnail
 * entry for each video and gives every entry an object key built from the MD5 of its file.
 * getRealSuccessList and getToNetList then filter lists of those entries by the same tuple. The
 * list methods change the caller's lists or bean objects in place rather than working on copies.
 */
package com.quavovio.monitor.service;

import android.util.Log;

import com.quavovio.monitor.bean.FinishDataBean;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.PictureBean;
import com.quavovio.monitor.bean.RenwuDataRowChild;
import com.quavovio.monitor.bean.TaskResourceReturnDict;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.utils.MD5FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataService {


    /**
     * 组装 PictureBean
     */
    public static PictureBean getPictureBean(String rowName,RenwuDataRowChild renwuDataRowChild) {
        // Copies each field of the row child one to one, with no conversion or null check; rowName
        // is the only value not taken from the child, and a null child throws NullPointerException
        // here.
        String deviceParam = renwuDataRowChild.getDeviceParam();
        String fileNameValue = renwuDataRowChild.getFileNameValue();
        int gridFormat = renwuDataRowChild.getGridFormat();
        int gridPosition = renwuDataRowChild.getGridPosition();
        Double latitude = renwuDataRowChild.getLatitude();
        Double longitude = renwuDataRowChild.getLongitude();
        String otherReason = renwuDataRowChild.getOtherReason();
        List<TaskResourceReturnDict> returnReasonList = renwuDataRowChild.getReturnReasonList();
        String shootingAddr = renwuDataRowChild.getShootingAddr();
        Long shootingTime = renwuDataRowChild.getShootingTime();
        String state = renwuDataRowChild.getState();
        String url = renwuDataRowChild.getUrl();
        String thumbnailUrl = renwuDataRowChild.getThumbnailUrl();
        PictureBean pictureBean = new PictureBean();
        pictureBean.setOtherReason(otherReason);
        pictureBean.setReturnReasonList(returnReasonList);
        pictureBean.setThumbnailUrl(thumbnailUrl);
        pictureBean.setUrl(url);
        pictureBean.setState(state);
        pictureBean.setShootingAddr(shootingAddr);
        pictureBean.setShootingTime(shootingTime);
        pictureBean.setLatitude(latitude);
        pictureBean.setLongitude(longitude);
        pictureBean.setGridFormat(gridFormat);
        pictureBean.setGridPosition(gridPosition);
        pictureBean.setFileNameValue(fileNameValue);
        pictureBean.setDeviceParam(deviceParam);
        pictureBean. setRowName( rowName);
        return pictureBean;
    }

    /**
     * Removes from errorList, in place, every entry whose key tuple equals that of a successful
     * thumbnail entry, and returns that same list object. Successes with thumbNailFlag false
     * remove nothing. Example: a successful thumbnail at position 3 for user u and task t drops
     * both the failed thumbnail and the failed video at position 3 with the same format, user and
     * task, since the thumbnail copies the video's tuple. A null or empty successList returns
     * errorList unchanged.
     */
    public static List<ListCacheBean2> getRealSuccessList(List<ListCacheBean2> errorList,List<ListCacheBean2> successList) {
        if (successList != null && successList.size() > 0) {
            for (ListCacheBean2 listTempBean : successList) {
                if (listTempBean.isThumbNailFlag()) {
                    // Any exception in the matching, such as a null errorList or a null username
                    // or taskId on the success entry, is caught per success entry and only logged,
                    // and the loop goes on; with a null errorList the method returns null.
                    try {
                        int successGridPosition = listTempBean.getGridPosition();
                        int success_gridFormat = listTempBean.getGridFormat();
                        String success_loginName = listTempBean.getUsername();
                        String success_taskId = listTempBean.getTaskId();
                        Iterator<ListCacheBean2> errorIterator = errorList.iterator();
                        while (errorIterator.hasNext()) {
                            ListCacheBean2 errorListTemp = errorIterator.next();
                            int errorGridPosition = errorListTemp.getGridPosition();
                            int error_gridFormat = errorListTemp.getGridFormat();
                            String error_taskId = errorListTemp.getTaskId();
                            String error_loginName = errorListTemp.getUsername();
                            if (successGridPosition == errorGridPosition
                                    && success_gridFormat == error_gridFormat
                                    && success_loginName.equals(error_loginName)
                                    && success_taskId.equals(error_taskId)) {
                                // Removal must go through the iterator; calling errorList.remove
                                // inside this loop would make ArrayList-style iterators throw
                                // ConcurrentModificationException on the next step.
                                errorIterator.remove();
                                Log.i("getOssPicData", "successGridPosition = "
                                        + errorGridPosition);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("getOssPicData", "errorList.size()>0");
                    }

                }
            }
        }
        return errorList;
    }

    /**
     * Runs two passes over errorList. The first copies each thumbnail entry's ossResourcePath into
     * the thumbnailPath of every entry with the same key tuple, the thumbnail itself included, so
     * a video entry ends up holding its thumbnail's object key. The second returns a new list
     * holding only the non-thumbnail entries. Example: [thumb A keyed p/x.jpg, video A] gives
     * [video A] with thumbnailPath p/x.jpg. Null or empty input returns an empty list.
     */
    public static List<ListCacheBean2> getToNetList(List<ListCacheBean2> errorList) {
        if (errorList != null && errorList.size() > 0) {
            for (ListCacheBean2 listTempBean2 : errorList) {
                if (listTempBean2.isThumbNailFlag()) {
                    String ossResourcePath = listTempBean2.getOssResourcePath();
                    int gridPosition1 = listTempBean2.getGridPosition();
                    String taskId1 = listTempBean2.getTaskId();
                    String loginName1 = listTempBean2.getUsername();
                    int gridFormat1 = listTempBean2.getGridFormat();
                    for (ListCacheBean2 listTemp : errorList) {
                        int gridPosition2 = listTemp.getGridPosition();
                        String taskId2 = listTemp.getTaskId();
                        int gridFormat2 = listTemp.getGridFormat();
                        String loginName2 = listTemp.getUsername();
                        if (gridPosition1 == gridPosition2
                                && taskId2.equals(taskId1)
                                && gridFormat1 == gridFormat2
                                && loginName1.equals(loginName2)
                        ) {
                            listTemp.setThumbnailPath(ossResourcePath);
                        }
                    }
                }
            }
        }

       List< ListCacheBean2> toNetList = new ArrayList<>() ;
        if (errorList != null && errorList.size() > 0) {
            for (ListCacheBean2 listTemp : errorList) {
                if (listTemp.isThumbNailFlag() == false) {
                    toNetList.add(listTemp);
                }
            }
        }
        return toNetList;
    }

    /**
     * Builds the upload list. For each video-format entry, a new thumbnail entry that copies its
     * key tuple and thumbnailPath goes first, followed by all original entries in their order;
     * each entry then gets ossFroderPrefix plus an object name. Example: [video A, image B] gives
     * [thumb A, video A, image B], keyed prefix+md5(thumbnail).jpg, prefix+md5(video).mp4 and
     * prefix+md5(image).jpg. A null errorList throws NullPointerException.
     */
    public static List<ListCacheBean2> getOssResourcesList(List<ListCacheBean2> errorList, String ossFroderPrefix) {
        List<ListCacheBean2> localFileImagesList = new ArrayList<>();
        for (int i = 0; i < errorList.size(); i++) {
            if (errorList.get(i).getGridFormat() == RenWuDetailEnum.VIDEOFORMAT) {
                int gridFormat = errorList.get(i).getGridFormat();
                String thumbnailPath = errorList.get(i).getThumbnailPath();
                String username = errorList.get(i).getUsername();
                String taskId = errorList.get(i).getTaskId();
                int gridPosition = errorList.get(i).getGridPosition();
                // The new thumbnail entry has no resourcePath; its thumbNailFlag is true, so its
                // file is hashed from thumbnailPath below.
                ListCacheBean2 listTempBean = new ListCacheBean2();
                listTempBean.setGridFormat(gridFormat);
                listTempBean.setThumbnailPath(thumbnailPath);
                listTempBean.setUsername(username);
                listTempBean.setTaskId(taskId);
                listTempBean.setGridPosition(gridPosition);
                listTempBean.setThumbNailFlag(true);
                localFileImagesList.add(listTempBean);
            }
        }
        // The original objects are added after the thumbnails, not copies of them, so
        // setOssResourcePath below also changes the entries in the caller's errorList.
        localFileImagesList.addAll(errorList);
        for (int i = 0; i < localFileImagesList.size(); i++) {
            int gridFormat = localFileImagesList.get(i).getGridFormat();
            String resourcePath = localFileImagesList.get(i).getResourcePath();
            String thumbnailPath = localFileImagesList.get(i).getThumbnailPath();
            boolean isThumbnail = localFileImagesList.get(i).isThumbNailFlag();
            // Stays empty when the chosen path is null or hashing throws IOException, so the key
            // for that entry is the bare prefix.
            String ossResourcePath = "";
            if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                if (isThumbnail) {
                    try {
                        if (thumbnailPath != null) {
                            String md5Resources = MD5FileUtil.fileMD5(thumbnailPath);
                            ossResourcePath = md5Resources + ".jpg";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (resourcePath != null) {
                            String md5Resources = MD5FileUtil.fileMD5(resourcePath);
                            ossResourcePath = md5Resources + ".mp4";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    if (resourcePath != null) {
                        String md5Resources = MD5FileUtil.fileMD5(resourcePath);
                        ossResourcePath = md5Resources + ".jpg";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ossResourcePath = ossFroderPrefix + ossResourcePath;
            localFileImagesList.get(i).setOssResourcePath(ossResourcePath);
        }
        return localFileImagesList;
    }

    /**
     * Maps one FinishData record into a cache entry. distance, longitude and latitude arrive as
     * strings and are parsed with Double.parseDouble, so a null value throws NullPointerException
     * and a non-numeric one throws NumberFormatException, both to the caller. resourceStatus fills
     * both state and resourceStatus, showStatus is always true, and the shooting time stays a
     * string.
     */
    public static ListCacheBean2 getQingdanFinishData(FinishDataBean.FinishData finishData) {
        String taskId = finishData.getTaskId();
        String taskStartDate = finishData.getTaskStartDate();
        String taskEndDate = finishData.getTaskEndDate();
        String mediaType = finishData.getMediaType();
        String resourceStatus = finishData.getResourceStatus();
        String distance = finishData.getDistance();
        String location = finishData.getLocation();
        int gridFormat = finishData.getGridFormat();
        String fileNameValue = finishData.getFileNameValue();
        int fileSize = finishData.getFileSize();
        String resourceType = finishData.getResourceType();
        String resourceUrl = finishData.getResourceUrl();
        String videoThumbnailUrl = finishData.getVideoThumbnailUrl();
        String shootingTime = finishData.getShootingTime();
        String shootingAddr = finishData.getShootingAddr();
        String longitude = finishData.getLongitude();
        String latitude = finishData.getLatitude();
        String deviceParam = finishData.getDeviceParam();
        List<TaskResourceReturnDict> returnReasonList = finishData.getReturnReasonList();
        String otherReason = finishData.getOtherReason();
        ListCacheBean2 listTempBean = new ListCacheBean2();
        listTempBean.setState(resourceStatus);
        listTempBean.setFileNameValue(fileNameValue);
        listTempBean.setAddress(location);
        listTempBean.setStartDateStr(taskStartDate);
        listTempBean.setEndDateStr(taskEndDate);
        listTempBean.setMediaName(mediaType);
        listTempBean.setDistance(Double.parseDouble(distance));
        listTempBean.setShowStatus(true);
        listTempBean.setResourceStatus(resourceStatus);
        listTempBean.setResourceUrl(resourceUrl);
        listTempBean.setDeviceParam(deviceParam);
        // The video thumbnail URL is stored as the generic thumbnailUrl whatever the media type.
        listTempBean.setThumbnailUrl(videoThumbnailUrl);
        listTempBean.setResourceType(resourceType);
        listTempBean.setLongitude(Double.parseDouble(longitude));
        listTempBean.setLatitude(Double.parseDouble(latitude));
        listTempBean.setShootingTimeStr(shootingTime);
        listTempBean.setShootingAddr(shootingAddr);
        listTempBean.setFileSize(fileSize);
        listTempBean.setTaskId(taskId);
        listTempBean.setReturnReasonList(returnReasonList);
        listTempBean.setOtherReason(otherReason);
        listTempBean.setGridFormat(gridFormat);
        return listTempBean;
    }
}
