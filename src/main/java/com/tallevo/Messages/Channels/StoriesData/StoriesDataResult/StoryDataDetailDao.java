/*
 * Contract for storing `StoryDataDetail` rows: batch and single writes, deletes by entity, id or
 * user, and reads for one user or for every row.
 */
package com.tallevo.Messages.Channels.StoriesData.StoriesDataResult;

import java.util.List;

public interface StoryDataDetailDao {
    
    void saveAll(List<StoryDataDetail> StoryDataDetailList);
    
    void save(StoryDataDetail StoryDataDetail);
    
    void delete(StoryDataDetail StoryDataDetail);
    
    void update(StoryDataDetail StoryDataDetail);
    
    void deleteById(String id);
    
    /**
     * The overload with a userId removes only that user's rows; the one with no argument below
     * empties the table.
     */
    void clearAll(String userId);
    
    void clearAll();
    
    void removeIdsExceptThese(String userIds);
    
    List<StoryDataDetail> findAll(String userId);
    
    List<StoryDataDetail> findAll();
}
