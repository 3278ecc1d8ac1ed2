/*
 * Adds to BaseResponseBean a data object that wraps one list of TaskAppraiseVO. Both the data
 * object and its list are null until set.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 描述：任务评价实体类
 */

public class TaskAppraise extends BaseResponseBean {

    public TaskAppraiseData getData() {
        return data;
    }

    public void setData(TaskAppraiseData data) {
        this.data = data;
    }

    private TaskAppraiseData data;

    /**
     * Non-static inner class, so each instance needs an enclosing TaskAppraise.
     */
    public class TaskAppraiseData {

        public List<TaskAppraiseVO> getTaskAppraiseVOList() {
            return taskAppraiseVOList;
        }

        public void setTaskAppraiseVOList(List<TaskAppraiseVO> taskAppraiseVOList) {
            this.taskAppraiseVOList = taskAppraiseVOList;
        }

        private List<TaskAppraiseVO> taskAppraiseVOList;
    }
}
