package link.admin_side.contracts.overview.data;

import java.io.Serializable;
import java.util.List;

/** The contracts (of a child, or the templates) in the "data" of the contracts tasks. */
public class ContractsResponse implements Serializable {

    private List<ContractModel<RelationshipSignatureModel>> contracts;

    public List<ContractModel<RelationshipSignatureModel>> getContracts() {
        return contracts;
    }

    /**
     * A contract or a template: its dates ("yyyy-MM-dd HH:mm:ss"), whether it is completed,
     * assigned (to the parents) and signed, its signatures; text is the template's title and
     * defaultContractName the name of the template it was made from (or its own, for a template).
     */
    public static class ContractModel<T> implements Serializable {
        private Long id;
        private String datetime;
        private String datetimeReview;
        private Boolean isSigned;
        private Boolean isCompleted;
        private Boolean isAssigned;
        private T relationships;
        private String text;
        private String defaultContractName;

        public Long getId() {
            return id;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getDatetimeReview() {
            return datetimeReview;
        }

        public Boolean isSigned() {
            return isSigned;
        }

        public Boolean isCompleted() {
            return isCompleted;
        }

        public Boolean isAssigned() {
            return isAssigned;
        }

        public T getRelationships() {
            return relationships;
        }

        public String getText() {
            return text;
        }

        public String getDefaultContractName() {
            return defaultContractName;
        }

        /** The template list shows each template by its title. */
        @Override
        public String toString() {
            return text;
        }
    }

    public static class RelationshipSignatureModel implements Serializable {
        private List<SignatureModel> signatures;

        public List<SignatureModel> getSignatures() {
            return signatures;
        }
    }

    /** A signature: by a parent or (isParent false) by the nursery. */
    public static class SignatureModel implements Serializable {
        private Long id;
        private Boolean isParent;
        private String name;
        private String datetime;

        public Long getId() {
            return id;
        }

        public Boolean isParent() {
            return isParent;
        }

        public String getName() {
            return name;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
