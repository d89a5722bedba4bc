/*
 * Declares storage operations for PostDetail records: bulk and single save, delete, update,
 * read-all and wiping the whole table.
 */
package com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse;

import java.util.List;

public interface PostDetailDao {
    void saveAll(List<PostDetail> postsDetail);

    void save(PostDetail post_Detail);

    void delete(PostDetail post_Detail);

    void update(PostDetail post_Detail);


    List<PostDetail> findAll();

    void clearAll();


}
