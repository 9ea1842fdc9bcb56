package com.welnevio.culturelog.database;

import com.welnevio.culturelog.models.DaoSession;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.models.ItemDao;
import com.welnevio.culturelog.utils.Constants;

import java.util.ArrayList;

public class DatabaseUtils {

    /********************************* ITEM DATABASE UTILS ***********************************/

    // SELECT * FROM item WHERE _ID = itemId
    public static Item getItemById(DaoSession session, long itemId){
        // Id is the primary key, so at most one row matches, and unique() returns null when none
        // does.
        return session.getItemDao()
                .queryBuilder()
                .where(ItemDao.Properties.Id.eq(itemId))
                .unique();
    }

    // SELECT * FROM item
    public static ArrayList<Item> getAllItems(DaoSession session){
        // The rows are copied into an ArrayList so callers get a mutable list.
        return new ArrayList<>(session.getItemDao().loadAll());
    }

    // SELECT * FROM item WHERE category = categoryId AND state = stateId
    // AND (finish_date like '%year%' OR start_date like '%year%')
    // ORDER BY rating DESC, title ASC
    public static ArrayList<Item> getItemsByCategoryAndStateAndYear(DaoSession session, int categoryId, int stateId, int year){

        // A year of -1 means no year filter, and state 3 is never filtered by year. Dates are
        // text, so year 2021 becomes LIKE '%2021%' on either date, and any date string containing
        // those digits matches. Chained where() calls are ANDed, and whereOr groups the two date
        // tests. Equal ratings are sorted by title.
        if(year != -1 && stateId != Constants.STATE_PENDING){
            // Filter by category, state and year
            return new ArrayList<>(session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(stateId))
                    .whereOr(ItemDao.Properties.FinishDate.like("%" + year + "%"), ItemDao.Properties.StartDate.like("%" + year + "%"))
                    .orderDesc(ItemDao.Properties.Rating)
                    .orderAsc(ItemDao.Properties.Title)
                    .list());
        }else{
            // Show all
            return new ArrayList<>(session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(stateId))
                    .orderDesc(ItemDao.Properties.Rating)
                    .orderAsc(ItemDao.Properties.Title)
                    .list());
        }
    }

    // SELECT COUNT FROM item WHERE category = categoryId AND state = stateId
    // AND (finish_date like '%year%' OR start_date like '%year%')
    public static long getItemsCountByCategoryAndStateAndYear(DaoSession session, int categoryId, int stateId, int year){

        // This uses the same year/state rule as getItemsByCategoryAndStateAndYear, so the count
        // matches that list.
        if(year != -1 && stateId != Constants.STATE_PENDING){
            return session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(stateId))
                    .whereOr(ItemDao.Properties.FinishDate.like("%" + year + "%"), ItemDao.Properties.StartDate.like("%" + year + "%"))
                    .count();
        }else{
            return session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(stateId))
                    .count();
        }
    }

    // SELECT * FROM item WHERE category = categoryId AND state = 1
    // AND (finish_date like '%year%' OR start_date like '%year%')
    // AND rating > -1 ORDER BY rating DESC LIMIT 1
    public static Item getBestItemByCategoryAndYear(DaoSession session, int categoryId, int year){
        // Year -1 skips the date filter. Rating > -1 leaves out rows rated -1. limit(1) keeps
        // unique() to a single row, or null when nothing matches.
        if(year == -1){
            return session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(Constants.STATE_FINISHED))
                    .where(ItemDao.Properties.Rating.gt(-1))
                    .orderDesc(ItemDao.Properties.Rating)
                    .limit(1)
                    .unique();
        }else{
            return session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(Constants.STATE_FINISHED))
                    .where(ItemDao.Properties.Rating.gt(-1))
                    .whereOr(ItemDao.Properties.FinishDate.like("%" + year + "%"), ItemDao.Properties.StartDate.like("%" + year + "%"))
                    .orderDesc(ItemDao.Properties.Rating)
                    .limit(1)
                    .unique();
        }

    }

    // SELECT * FROM item WHERE category = categoryId AND state = 1
    // AND (finish_date like '%year%' OR start_date like '%year%')
    // AND rating > -1 ORDER BY rating ASC LIMIT 1
    public static Item getWorstItemByCategoryAndYear(DaoSession session, int categoryId, int year){
        // This mirrors getBestItemByCategoryAndYear but sorts ascending. With no second sort key,
        // the row picked among equal lowest ratings is not fixed.
        if(year == -1){
            return session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(Constants.STATE_FINISHED))
                    .where(ItemDao.Properties.Rating.gt(-1))
                    .orderAsc(ItemDao.Properties.Rating)
                    .limit(1)
                    .unique();
        }else{
            return session.getItemDao()
                    .queryBuilder()
                    .where(ItemDao.Properties.Category.eq(categoryId))
                    .where(ItemDao.Properties.State.eq(Constants.STATE_FINISHED))
                    .where(ItemDao.Properties.Rating.gt(-1))
                    .whereOr(ItemDao.Properties.FinishDate.like("%" + year + "%"), ItemDao.Properties.StartDate.like("%" + year + "%"))
                    .orderAsc(ItemDao.Properties.Rating)
                    .limit(1)
                    .unique();
        }
    }

    // INSERT INTO item VALUES (...) and returns the new row id
    public static long insertItem(DaoSession session, Item item){
        // The generated row id is also written into item.id through updateKeyAfterInsert.
        return  session.getItemDao().insert(item);
    }

    // UPDATE item SET ... WHERE _ID = item.getId()
    public static void updateItem(DaoSession session, Item item) {
        // The row is matched by item.getId(), so the item must already have an id.
        session.getItemDao().update(item);
    }


    // DELETE FROM item WHERE _ID = item.getId()
    public static void deleteItem(DaoSession session, Item item){
        // The row is removed by its id key.
        session.getItemDao().delete(item);
    }

}
