/*
 * Collects request options as wrapper-typed fields that start null. With Gson's default settings a
 * null field is not written, so only the options a caller sets appear in the JSON. Setters take
 * wrapper types, except setMaxCount, which takes an int and boxes it. The Boolean options are read
 * back through primitive boolean getters, so each one must be set or read from JSON before it is
 * read back.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Options {

        /**
         * Each option field is a wrapper type with no initializer, so it remains null until a
         * setter or Gson fills it.
         */
        @SerializedName("addDetails")
        @Expose
        private Boolean addDetails;
        /**
         * before is carried as a plain String; no format is checked here.
         */
        @SerializedName("before")
        @Expose
        private String before;
        @SerializedName("checkPush")
        @Expose
        private Boolean checkPush;
        @SerializedName("checkValidity")
        @Expose
        private Boolean checkValidity;
        /**
         * count, maxCount, pageNumber and pageSize stay null, and are left out of the output,
         * until set; no range is checked, so zero or negative values are written exactly as given.
         */
        @SerializedName("count")
        @Expose
        private Integer count;
        @SerializedName("deviceId")
        @Expose
        private String deviceId;
        /**
         * filters, folderSysName and query start as an explicit null, which is the same as the
         * default; a list that is set but empty is written as [] while a null one is left out.
         */
        @SerializedName("filters")
        @Expose
        private List<FilterResponse> filters = null;
        @SerializedName("folderId")
        @Expose
        private String folderId;
        @SerializedName("folderSysName")
        @Expose
        private String folderSysName = null;
        @SerializedName("maxCount")
        @Expose
        private Integer maxCount;
        @SerializedName("pageNumber")
        @Expose
        private Integer pageNumber;
        @SerializedName("pageSize")
        @Expose
        private Integer pageSize;
        @SerializedName("query")
        @Expose
        private String query = null;
        @SerializedName("recent")
        @Expose
        private Boolean recent;
        @SerializedName("resetNewMessages")
        @Expose
        private Boolean resetNewMessages;
        /**
         * search nests a Search object, which is written as a JSON object under "search" once set.
         */
        @SerializedName("search")
        @Expose
        private Search search;
        @SerializedName("skipExtSync")
        @Expose
        private Boolean skipExtSync;
        @SerializedName("storage")
        @Expose
        private Boolean storage;
        @SerializedName("sync")
        @Expose
        private Boolean sync;
        @SerializedName("syncOnly")
        @Expose
        private Boolean syncOnly;

        /**
         * Unboxes addDetails, so it throws NullPointerException while the option is null; the
         * other boolean getters below behave the same way for their own fields.
         */
        public boolean getAddDetails() {
            return addDetails;
        }

        public String getBefore() {
            return before;
        }

        public boolean getCheckPush() {
            return checkPush;
        }

        public boolean getCheckValidity() {
            return checkValidity;
        }

        /**
         * Integer getters return the wrapper, so null means the option was never set and callers
         * must check before unboxing.
         */
        public Integer getCount() {
            return count;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public List<FilterResponse> getFilters() {
            return filters;
        }

        public String getFolderId() {
            return folderId;
        }

        public String getFolderSysName() {
            return folderSysName;
        }

        public Integer getMaxCount() {
            return maxCount;
        }

        public Integer getPageNumber() {
            return pageNumber;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public String getQuery() {
            return query;
        }

        public boolean getRecent() {
            return recent;
        }

        public boolean getResetNewMessages() {
            return resetNewMessages;
        }

        public Search getSearch() {
            return search;
        }

        public boolean getSkipExtSync() {
            return skipExtSync;
        }

        public boolean getStorage() {
            return storage;
        }

        public boolean getSync() {
            return sync;
        }

        public boolean getSyncOnly() {
            return syncOnly;
        }

        /**
         * Setters store the value as given, including null, which removes that option from the
         * output again.
         */
        public void setAddDetails(Boolean addDetails) {
            this.addDetails = addDetails;
        }

        public void setBefore(String before) {
            this.before = before;
        }

        public void setCheckPush(Boolean checkPush) {
            this.checkPush = checkPush;
        }

        public void setCheckValidity(Boolean checkValidity) {
            this.checkValidity = checkValidity;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setFilters(List<FilterResponse> filters) {
            this.filters = filters;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public void setFolderSysName(String folderSysName) {
            this.folderSysName = folderSysName;
        }

        /**
         * Takes a primitive int, so unlike the other setters this one cannot clear maxCount back
         * to null.
         */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setRecent(Boolean recent) {
            this.recent = recent;
        }

        public void setResetNewMessages(Boolean resetNewMessages) {
            this.resetNewMessages = resetNewMessages;
        }

        public void setSearch(Search search) {
            this.search = search;
        }

        public void setSkipExtSync(Boolean skipExtSync) {
            this.skipExtSync = skipExtSync;
        }

        public void setStorage(Boolean storage) {
            this.storage = storage;
        }

        public void setSync(Boolean sync) {
            this.sync = sync;
        }

        public void setSyncOnly(Boolean syncOnly) {
            this.syncOnly = syncOnly;
        }

}
