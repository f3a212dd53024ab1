/*
 * Maps one row of group statistics: a size, a group count, a record count and a run timestamp.
 * Each row is tied through the M_PK column to a matching indicator value. Unlike the inverse sets
 * in TdqDayTime, this entity owns its foreign key, so setting the link here is what writes the
 * column.
 */
package org.talend.dataprofiler.datamart.hibernate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TDQ_GROUP_STATISTICS")
public class TdqGroupStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Like TIME_PK, this key has no generator, so it must be set through setgPk before the row is
     * persisted.
     */
    @Id
    @Column(name = "G_PK", nullable = false)
    private Integer gPk;

    /**
     * Writes M_PK. Persist, merge, refresh and detach here reach the referenced
     * TdqMatchingIndValue too; remove does not, since other rows may share it.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, fetch = FetchType.LAZY)
    @JoinColumn(name = "M_PK")
    private TdqMatchingIndValue rel_M_PK_in_tdq_matching_indvalue;

    /**
     * The Long wrapper types let each count be stored as NULL. The one-argument constructor leaves
     * all three counts null.
     */
    @Column(name = "G_SIZE")
    private Long gSize;

    @Column(name = "G_GROUP_COUNT")
    private Long gGroupCount;

    @Column(name = "G_RECORD_COUNT")
    private Long gRecordCount;

    @Column(name = "REP_RUNTIME")
    private Date repRuntime;

    public TdqGroupStatistics() {
    }

    /**
     * Neither constructor sets gPk or repRuntime.
     */
    public TdqGroupStatistics(TdqMatchingIndValue tdqMatchingIndValue) {
        this.rel_M_PK_in_tdq_matching_indvalue = tdqMatchingIndValue;
    }

    public TdqGroupStatistics(TdqMatchingIndValue tdqMatchingIndValue, Long gSize, Long gGroupCount, Long gRecordCount) {
        this.rel_M_PK_in_tdq_matching_indvalue = tdqMatchingIndValue;
        this.gSize = gSize;
        this.gGroupCount = gGroupCount;
        this.gRecordCount = gRecordCount;
    }

    public Integer getgPk() {
        return gPk;
    }

    public void setgPk(Integer gPk) {
        this.gPk = gPk;
    }

    /**
     * For a loaded row this may return an uninitialized lazy proxy. Reading any field other than
     * its key then needs an open session.
     */
    public TdqMatchingIndValue getRel_M_PK_in_tdq_matching_indvalue() {
        return rel_M_PK_in_tdq_matching_indvalue;
    }

    public Long getgSize() {
        return gSize;
    }

    public Long getgGroupCount() {
        return gGroupCount;
    }

    public Long getgRecordCount() {
        return gRecordCount;
    }

    /**
     * M_PK follows the new link when the row is next written.
     */
    public void setRel_M_PK_in_tdq_matching_indvalue(TdqMatchingIndValue tdqMatchingIndValue) {
        this.rel_M_PK_in_tdq_matching_indvalue = tdqMatchingIndValue;
    }

    /**
     * No check is made on the counts. Any value, including null or a negative number, is stored as
     * given.
     */
    public void setgSize(Long gSize) {
        this.gSize = gSize;
    }

    public void setgGroupCount(Long gGroupCount) {
        this.gGroupCount = gGroupCount;
    }

    public void setgRecordCount(Long gRecordCount) {
        this.gRecordCount = gRecordCount;
    }

    public Date getRepRuntime() {
        return repRuntime;
    }

    public void setRepRuntime(Date repRuntime) {
        this.repRuntime = repRuntime;
    }

}
