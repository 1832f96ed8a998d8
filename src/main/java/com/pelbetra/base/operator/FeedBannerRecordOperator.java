/*
 * Builds a chain of pending database operations for feed banner records, each bound to the
 * matching method of the record DAO taken from the database at construction.
 */
package com.pelbetra.base.operator;

import com.pelbetra.base.app.HoneycommbDatabase;
import com.pelbetra.base.dao.FeedBannerRecordDao;
import com.pelbetra.base.models.FeedBannerRecord;

import java.util.Collection;

public class FeedBannerRecordOperator extends BaseOperator<FeedBannerRecord> {

    private final FeedBannerRecordDao recordDao;

    public FeedBannerRecordOperator(HoneycommbDatabase database) {
        super(database);

        recordDao = database.feedBannerRecordDao();
    }

    @Override
    public BaseOperator<FeedBannerRecord> insert(FeedBannerRecord item) {
        // Nothing runs here: the DAO method reference and the item go to addOperation, and
        // returning this lets calls be chained.
        addOperation(recordDao::insert, item);
        return this;
    }

    @Override
    public BaseOperator<FeedBannerRecord> update(FeedBannerRecord item) {
        addOperation(recordDao::update, item);
        return this;
    }

    @Override
    public BaseOperator<FeedBannerRecord> delete(FeedBannerRecord item) {
        addOperation(recordDao::delete, item);
        return this;
    }

    @Override
    public BaseOperator<FeedBannerRecord> deleteAll(Collection<FeedBannerRecord> items) {
        addOperation(recordDao::deleteAll, items);
        return this;
    }

}
